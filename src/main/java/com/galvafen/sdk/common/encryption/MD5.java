/*
 * Computes MD5 digests of UTF-8 strings or whole files and renders them as lowercase hex. Both md5
 * overloads pass the raw digest bytes to toHexString, which writes two characters per byte.
 */
package com.galvafen.sdk.common.encryption;

import com.galvafen.sdk.common.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {

	private MD5() {
	}

	/**
	 * 字符数组转化为16进制表示
	 */
	private static final char hexDigits[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * A null array yields an empty string. Otherwise each byte gives its high nibble, then its low
	 * nibble, each masked with 0x0f to drop sign extension; for example, byte -1 gives 15 and 15,
	 * so "ff".
	 */
	public static String toHexString(byte[] data) {
		if (data == null) {
			return "";
		}
		final int size = data.length;
		final StringBuilder hex = new StringBuilder(size * 2);
		for (byte b : data) {
			hex.append(hexDigits[(b >> 4) & 0x0f]);
			hex.append(hexDigits[b & 0x0f]);
		}
		return hex.toString();
	}

	public static String md5(String string) {
		MessageDigest messageDigest;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			// A null string fails here with NullPointerException, while checked lookup and
			// encoding failures are rethrown below as RuntimeException.
			byte[] resultBytes = messageDigest.digest(string.getBytes("utf-8"));
			return toHexString(resultBytes);
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}

	}

	public static String md5(File file) throws IOException {
		MessageDigest messageDigest;
		FileInputStream in = null;
		FileChannel channel = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			channel = in.getChannel();
			// Maps the whole file read-only and digests it in one update, so an empty file hashes
			// the empty input.
			MappedByteBuffer buf = channel.map(FileChannel.MapMode.READ_ONLY,
					0, file.length());
			messageDigest.update(buf);
			byte[] resultBytes = messageDigest.digest();
			return toHexString(resultBytes);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} finally {
			IOUtils.close(in, channel);
		}
	}
}
