/*
 * Returns the MD5 of a string's UTF-8 bytes as 32 lowercase hex characters.
 */
package util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class MD5Util {

	/**
	 * 字符串(UTF-8)的MD5，32位小写十六进制
	 */
	public String getMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// String.valueOf turns null into the text "null", which is hashed instead of failing.
			byte[] digest = md.digest(String.valueOf(str).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes negative bytes print as two hex digits, for example -1
				// as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
