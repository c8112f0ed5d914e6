/*
 * Joins the given values in list order and returns their MD5 as 32 lowercase hex characters.
 */
package pelvavex.android.newsletter_politics.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * 接口签名工具
 */
public class Sign_Tool {

	/**
	 * @param vallist 参数值，按参数名的字母顺序排列
	 * @return 参数值依次连接后的MD5，小写十六进制
	 */
	public String getSign(ArrayList<String> vallist) {
		StringBuilder values = new StringBuilder();
		for (String val : vallist) {
			// No separator is added, so ["ab","c"] and ["a","bc"] produce the same signature.
			values.append(val);
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(values.toString().getBytes("UTF-8"));
			StringBuilder sign = new StringBuilder();
			for (byte b : digest) {
				// Masking makes each byte positive: -1 becomes 255 and prints as "ff", and 10
				// prints as "0a".
				sign.append(String.format("%02x", b & 0xff));
			}
			return sign.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
