/*
 * Lets Html text fetch its body images. getDrawable returns a cached bitmap scaled to the target
 * width, or else starts an ImageTask and returns a grey placeholder. When a task succeeds it
 * stores the bitmap in the static cache shared by all parsers and calls the listener. A later
 * rendering of the same text then gets the bitmap straight from the cache.
 */
package pelvavex.android.newsletter_politics.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 正文图片解析：已下载的图片按宽度缩放后直接返回，否则先返回占位图并在后台下载，
 * 下载完成后通知重新显示正文。
 */
public class URLImageParser implements Html.ImageGetter {
	/** 所有解析器共用的图片缓存，重新显示正文时不再下载 */
	private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private TextView textView;
	private Context context;
	private int width;
	private OnLoadOkListener onLoadOkListener;

	public URLImageParser(TextView textView, Context context, int width) {
		this.textView = textView;
		this.context = context;
		this.width = width;
	}

	public void setOnLoadOkListener(OnLoadOkListener onLoadOkListener) {
		this.onLoadOkListener = onLoadOkListener;
	}

	@Override
	public Drawable getDrawable(String source) {
		Bitmap bitmap;
		synchronized (cache) {
			bitmap = cache.get(source);
		}
		// 未测量时按图片原宽显示
		int w = width > 0 ? width : textView.getWidth();
		if (bitmap != null) {
			if (w <= 0) {
				w = bitmap.getWidth();
			}
			Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
			// The height keeps the aspect ratio: a 300×200 bitmap at w = 600 gets bounds of
			// 600×400.
			drawable.setBounds(0, 0, w, bitmap.getHeight() * w / bitmap.getWidth());
			return drawable;
		}
		// Each cache miss starts its own download, so the same uncached source requested twice
		// starts two tasks.
		new ImageTask().execute(source);
		Drawable placeholder = new ColorDrawable(Color.LTGRAY);
		// The placeholder is half as high as it is wide, and at least 1×1: w = 600 gives 600×300,
		// and w = 0 gives 1×1.
		placeholder.setBounds(0, 0, Math.max(w, 1), Math.max(w / 2, 1));
		return placeholder;
	}

	public interface OnLoadOkListener {
		void invalidate();
	}

	class ImageTask extends AsyncTask<String, Integer, Bitmap> {
		private String source;

		@Override
		protected Bitmap doInBackground(String... params) {
			source = params[0];
			return new HTTP_Tool().getBitmapData(source);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A failed download caches nothing and leaves the placeholder in place, so the next
			// getDrawable for that source tries again.
			if (bitmap == null) {
				return;
			}
			synchronized (cache) {
				cache.put(source, bitmap);
			}
			if (onLoadOkListener != null) {
				onLoadOkListener.invalidate();
			}
		}
	}
}
