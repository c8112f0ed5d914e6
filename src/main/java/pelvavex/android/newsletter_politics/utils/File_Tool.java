/*
 * Stores and reads files under one folder on external storage. savaBitmap and savaInputStreamImage
 * write through openFile, which first creates any missing parent folders, and getDiskBitmap
 * decodes from the image subfolder. savaInputStreamImage and getDiskBitmap add the "image/" prefix
 * themselves, while savaBitmap and checkFileExists take paths relative to the root exactly as
 * given.
 */
package pelvavex.android.newsletter_politics.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片缓存文件类，文件存放在SD卡的应用目录下
 */
public class File_Tool {
	private File root = new File(Environment.getExternalStorageDirectory(), "newsletter_politics");

	/**
	 * @return url的最后一段，作为图片名
	 */
	public static String getUrlImageName(String url) {
		// Example: "a/b/c.png" gives "c.png". With no slash, lastIndexOf gives -1 and the whole
		// string is kept.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	public static String getImageName(String url) {
		return getUrlImageName(url);
	}

	public boolean checkFileExists(String path) {
		return new File(root, path).exists();
	}

	/**
	 * 以PNG格式保存图片
	 */
	public void savaBitmap(Bitmap bitmap, String path) throws IOException {
		OutputStream out = openFile(path);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/**
	 * 把输入流保存为image目录下的图片
	 */
	public void savaInputStreamImage(InputStream in, String fileName) throws IOException {
		OutputStream out = openFile("image/" + fileName);
		try {
			// Copies in 8 KB chunks until read returns -1. The input stream is left open for the
			// caller to close.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			out.close();
		}
	}

	/**
	 * @return image目录下的图片，没有时为null
	 */
	public Bitmap getDiskBitmap(String fileName) {
		File file = new File(root, "image/" + fileName);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	private OutputStream openFile(String path) throws IOException {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		return new FileOutputStream(file);
	}
}
