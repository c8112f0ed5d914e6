/*
 * Fetches data over HTTP GET with Apache HttpClient, each call building its own DefaultHttpClient.
 * The data comes back as trimmed text, as a response stream that is first handed to File_Tool, or
 * as a decoded Bitmap. Failures are caught and printed rather than thrown, so callers see an empty
 * string or null instead of an exception.
 */
package pelvavex.android.newsletter_politics.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP获取数据类 
 */
public class HTTP_Tool {

	
	/**
	 * 获取String类型数据
	 * @param url: 请求地址
	 * @return    String类型数据，失败时为空字符串
	 */
	public static String getData(String url) {
		String result = null;
		try {
			HttpGet httpget = new HttpGet(url);
			HttpResponse response = new DefaultHttpClient().execute(httpget);
			// The status code is not checked, so any response body is returned as text, decoded
			// with the charset the entity declares or the library default when none is declared.
			result = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Result is null only when the request threw; trim drops surrounding whitespace, so a body
		// of "\n{...}\n" becomes "{...}".
		return result == null? "" : result.trim();
	}

	
	
	/**
	 * 获取图片的输入流
	 * @param url:
	 *            url地址
	 * @param filename:
	 *            文件存储名称
	 * @return 输入流，失败时为null
	 */
	public InputStream readInputStreamFromInternet(String url, String filename) {
		InputStream inputStream = null;
		HttpGet httpget = new HttpGet(url);
		try {
			// Both timeouts are 15000 ms, that is 15 seconds; the other methods use a client
			// without these params and so get the library defaults.
			HttpParams httpParams = new BasicHttpParams();
			// 连接超时
			HttpConnectionParams.setConnectionTimeout(httpParams, 15000);

			// 请求超时
			HttpConnectionParams.setSoTimeout(httpParams, 15000);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpResponse httpResponse = httpClient.execute(httpget);
			// Only status 200 leads to saving and returning the stream; any other status falls
			// through to return null.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				File_Tool file = new File_Tool();
				inputStream = httpResponse.getEntity().getContent();
				// The caller receives this stream only after it has been passed to
				// savaInputStreamImage together with the filename.
				file.savaInputStreamImage(inputStream, filename);
				return inputStream;
			}
		} catch (Exception e) {
			// Aborting releases the request's connection when execution or saving threw.
			httpget.abort();
			e.printStackTrace();
		}
		return null;
	}

	
	
	/**
	 * 根据URL获取Bitmap
	 * @param imgUrl
	 * @return  Bitmap
	 */
	public Bitmap getBitmapData(String imgUrl) {
		Bitmap bmp = null;
		InputStream inpStream = null;
		try {
			HttpGet http = new HttpGet(imgUrl);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(http);
			HttpEntity httpEntity = response.getEntity();
			// BufferedHttpEntity reads the body into memory unless the wrapped entity is already
			// repeatable, so decoding works from a buffer.
			BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(httpEntity);
			inpStream = bufferedHttpEntity.getContent();
			// decodeStream returns null for bytes it cannot decode, so a null Bitmap means either
			// a network failure or undecodable data.
			bmp = BitmapFactory.decodeStream(inpStream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on both success and failure, so the stream is closed before the Bitmap is
			// returned.
			if (inpStream != null) {
				try {
					inpStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				inpStream = null;
			}
		}
		return bmp;
	}
	
	/**
	 * 
	 * @param urlStr url地址
	 * @return  InputStream（返回前已调用close）
	 */
	public InputStream getInputStream(String urlStr) {
		InputStream inpStream = null;
		try {
			HttpGet http = new HttpGet(urlStr);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(http);
			HttpEntity httpEntity = response.getEntity();
			BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(
					httpEntity);
			inpStream = bufferedHttpEntity.getContent();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inpStream != null) {
				try {
					inpStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return inpStream;
	}

}
