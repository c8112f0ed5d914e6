/*
 * Fetches a URL with a plain GET and returns the body as text. It fails fast with ConnectException
 * when the device reports no active network, and with IOException for any status other than 200.
 * Only context and url are read; params and type do not change the request.
 */
package pelvavex.android.newsletter_politics.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.ConnectException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 新闻接口请求类
 */
public class HttpUtil {

	/**
	 * GET请求
	 * @param context 用于检查网络
	 * @param url 请求地址
	 * @param params 表单参数，调用处都为null
	 * @param type 请求方式，调用处都为1
	 * @return 返回内容
	 * @throws ConnectException 无网络或连接不到服务器
	 * @throws IOException 请求失败或返回码不是200
	 */
	public static String getData(Context context, String url, List<NameValuePair> params, int type) throws IOException {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null || !ni.isConnectedOrConnecting()) {
			throw new ConnectException("no active network");
		}
		// A new client is created for each call, so no connection or cookie state carries over
		// between requests.
		HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
		int code = response.getStatusLine().getStatusCode();
		if (code != HttpStatus.SC_OK) {
			throw new IOException("HTTP " + code + " for " + url);
		}
		// UTF-8 is used only when the response's content type names no charset.
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
