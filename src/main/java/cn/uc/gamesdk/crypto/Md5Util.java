package cn.uc.gamesdk.crypto;

import cn.uc.gamesdk.log.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5摘要、文本编码及本地密码的加解密
 */
public class Md5Util {
	private static final String TAG = "Md5Util";
	/** 默认密钥 */
	private static final String DEFAULT_KEY = "cn.uc.gamesdk";
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * 计算流的MD5
	 * @param in 输入流
	 * @return 小写十六进制MD5；流为空或出错时返回null
	 */
	public static String md5(InputStream in) {
		if (in == null) {
			return null;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				digest.update(buffer, 0, n);
			}
			return toHex(digest.digest());
		} catch (Exception e) {
			Logger2.warn(TAG, "md5", "计算MD5出错：" + e.getMessage());
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				Logger2.warn(TAG, "md5", "关闭流出错");
			}
		}
	}

	/**
	 * 字符串转为文件字节（UTF-8）
	 */
	public static byte[] toBytes(String s) {
		if (s == null) {
			return new byte[0];
		}
		return s.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * 文件字节转为字符串（UTF-8），{@link #toBytes(String)}的逆操作
	 */
	public static String bytesToString(byte[] b) {
		if (b == null) {
			return null;
		}
		return new String(b, StandardCharsets.UTF_8);
	}

	/**
	 * 解码一行打包参数（UTF-8），得到"key=value"
	 */
	public static String decodeLine(byte[] b) {
		if (b == null) {
			return "";
		}
		return new String(b, StandardCharsets.UTF_8).trim();
	}

	/**
	 * 编码请求包为POST的字节（UTF-8）
	 */
	public static byte[] encode(String s) {
		return toBytes(s);
	}

	/**
	 * 用默认密钥加密
	 */
	public static String encrypt(String plain) {
		return encrypt(plain, DEFAULT_KEY);
	}

	/**
	 * 用默认密钥解密
	 */
	public static String decrypt(String cipher) {
		return decrypt(cipher, DEFAULT_KEY);
	}

	/**
	 * 可逆加密：明文与密钥的MD5循环异或后Base64编码
	 * @param plain 明文
	 * @param key 密钥，可为空串
	 * @return 密文；明文为null时返回null
	 */
	public static String encrypt(String plain, String key) {
		if (plain == null) {
			return null;
		}
		return PasswordCipher.encode(xor(plain.getBytes(StandardCharsets.UTF_8), key));
	}

	/**
	 * 解密{@link #encrypt(String, String)}的密文
	 * @param cipher 密文
	 * @param key 密钥，可为空串
	 * @return 明文；密文为null或格式错误时返回null
	 */
	public static String decrypt(String cipher, String key) {
		if (cipher == null) {
			return null;
		}
		try {
			return new String(xor(PasswordCipher.decode(cipher), key), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			Logger2.warn(TAG, "decrypt", "密文格式错误");
			return null;
		}
	}

	private static byte[] xor(byte[] data, String key) {
		byte[] mask;
		try {
			mask = MessageDigest.getInstance("MD5").digest(
					(key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] ^ mask[i % mask.length]);
		}
		return out;
	}

	private static String toHex(byte[] bytes) {
		char[] chars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
			chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
		}
		return new String(chars);
	}
}
