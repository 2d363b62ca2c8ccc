/*
 * Turns input streams into certificates and keys. loadCertificate parses an X.509 certificate
 * directly from the stream. loadPublicKey and loadPrivateKey instead read the whole stream as
 * text, pass its bytes through PasswordCipher.decode, and hand the result to a KeyFactory for the
 * named algorithm as X.509 or PKCS#8 encoded key material. The methods are static and share no
 * state.
 */
package cn.uc.gamesdk.crypto;

import cn.uc.gamesdk.util.IoUtil;
import cn.uc.gamesdk.util.StringUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * 密钥加载器。
 * 从输入流加载证书及公私钥
 */
public class KeyLoader {

	/**
	 * 加载证书
	 * 
	 * @param inputStream
	 *            证书流
	 * @return 证书对象
	 * @throws Exception
	 */
	public static Certificate loadCertificate(InputStream inputStream)
			throws Exception {
		CertificateFactory certificateFactory = CertificateFactory
				.getInstance("X.509");
		return certificateFactory.generateCertificate(inputStream);
	}

	/**
	 * 加载公钥
	 * 
	 * @param algorithm
	 *            算法名称，如 RSA
	 * @param inputStream
	 *            公钥流
	 * @return 与算法指定匹配的公钥对象
	 * @throws NoSuchAlgorithmException
	 * @throws Exception
	 */
	public static PublicKey loadPublicKey(String algorithm, InputStream inputStream)
			throws NoSuchAlgorithmException, Exception {
		// The factory is obtained first, so an unknown algorithm name fails with
		// NoSuchAlgorithmException before any of the stream is read.
		KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
		StringWriter writer = new StringWriter();
		IoUtil.copy(new InputStreamReader(inputStream), writer);
		byte[] encodedKey = writer.toString().getBytes();
		// The stream text is not used as key bytes directly; only the output of
		// PasswordCipher.decode is parsed as the X.509 encoding.
		encodedKey = PasswordCipher.decode(encodedKey);
		return keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
	}

	/**
	 * 加载私钥
	 * 
	 * @param algorithm
	 *            算法名称，如 RSA
	 * @param inputStream
	 *            私钥流
	 * @return 与算法指定匹配的私钥对象；流为空或算法名为空时返回 null
	 * @throws NoSuchAlgorithmException
	 * @throws Exception
	 */
	public static PrivateKey loadPrivateKey(String algorithm, InputStream inputStream)
			throws NoSuchAlgorithmException, Exception {
		PrivateKey privateKey = null;
		// Unlike loadPublicKey, a null stream or an empty algorithm name is not an error here: all
		// work is skipped and null is returned, so callers must check the result.
		if (inputStream != null && !StringUtils.isEmpty(algorithm)) {
			KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
			byte[] encodedKey = IoUtil.readToString(inputStream).getBytes();
			encodedKey = PasswordCipher.decode(encodedKey);
			privateKey = keyFactory.generatePrivate(
					new PKCS8EncodedKeySpec(encodedKey));
		}
		return privateKey;
	}
}
