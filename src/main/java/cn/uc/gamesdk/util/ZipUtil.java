/*
 * compress gzips a string and passes the compressed bytes through PasswordCipher.encode.
 * uncompress reverses this with PasswordCipher.decode and gunzip. Both convert text with the
 * platform default charset, so the two ends must share it.
 */
package cn.uc.gamesdk.util;

import cn.uc.gamesdk.crypto.PasswordCipher;
import cn.uc.gamesdk.log.Logger2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZipUtil {
	/**
	 * LOG TAG of the classed.
	 */
	private static final String TAG = "ZipUtil";

	/**
	 * compress operation.
	 * 
	 * @param str
	 *            the string to compress.
	 * @return the compressed string
	 */
	public static String compress(String str) {
		String result = null;
		// Input that StringUtils.isEmpty accepts comes back unchanged. An IOException is logged
		// and gives null.
		if (StringUtils.isEmpty(str))
			return str;

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(str.getBytes());
			// Closing the gzip stream first writes its remaining data and trailer; without that,
			// out would not hold a complete gzip stream.
			gzip.close();
			result = PasswordCipher.encode(out.toByteArray());
			out.close();
		} catch (IOException e) {
			Logger2.error(TAG, "compress", "io",
					"日志文件压缩加密过程中出错", e, 3);
		}

		return result;
	}

	/**
	 * uncompress operation.
	 * 
	 * @param str
	 *            the string to uncompress.
	 * @return the uncompressed string
	 */
	public static String uncompress(String str) throws IOException {
		String result = null;
		if (str == null || str.length() == 0)
			return str;

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(
					PasswordCipher.decode(str));
			GZIPInputStream gunzip = new GZIPInputStream(in);
			byte[] buffer = new byte[256];
			int n;
			while ((n = gunzip.read(buffer)) >= 0)
				out.write(buffer, 0, n);

			result = out.toString();
		} catch (Exception e) {
			// Any failure, including bad cipher text or bad gzip data, is logged and returns null
			// rather than throwing the declared IOException.
			Logger2.error(TAG, "uncompress", "resource", str,
					e, 2);
		}

		return result;
	}
}
