/*
 * Produces the MD5 digest of a string's UTF-8 bytes as lowercase hex.
 */
package com.obvivan.salehelper.referee.utils;

import java.security.MessageDigest;

/**
 * 加密工具
 */
public class Sec {

	/**
	 * MD5 摘要，返回 32 位小写十六进制
	 */
	public static String MD5Encrypt(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte into its unsigned value, e.g. byte -1
				// prints as "ff" rather than a sign-extended value.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
