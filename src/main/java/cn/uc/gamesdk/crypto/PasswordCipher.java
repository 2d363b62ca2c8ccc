package cn.uc.gamesdk.crypto;

import java.util.Base64;

/**
 * Base64编解码及本地密码串的变换
 */
public class PasswordCipher {

	/**
	 * 字节数据编码为Base64文本
	 * @param data 字节数据
	 * @return Base64文本（不换行）
	 */
	public static String encode(byte[] data) {
		if (data == null) {
			return null;
		}
		return Base64.getEncoder().encodeToString(data);
	}

	/**
	 * Base64文本解码为字节数据，是{@link #encode(byte[])}的逆操作
	 * @param text Base64文本
	 * @return 字节数据
	 */
	public static byte[] decode(String text) {
		if (text == null) {
			return null;
		}
		return Base64.getMimeDecoder().decode(text);
	}

	/**
	 * Base64解码（密钥文件文本 → DER字节）
	 * @param text Base64文本的字节
	 * @return 解码后的字节
	 */
	public static byte[] decode(byte[] text) {
		if (text == null) {
			return null;
		}
		return Base64.getMimeDecoder().decode(text);
	}

	/**
	 * 密码串变换（倒序），两次变换得到原串
	 * @param s 密码串
	 * @return 变换后的串
	 */
	public static String convert(String s) {
		if (s == null) {
			return null;
		}
		return new StringBuilder(s).reverse().toString();
	}
}
