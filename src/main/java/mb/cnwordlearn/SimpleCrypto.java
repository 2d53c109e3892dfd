/*
 * Encrypts UTF-8 text with AES in ECB mode under a key made from the first 16 bytes of the seed's
 * SHA-256 digest, and returns the result as upper-case hex.
 */
package mb.cnwordlearn;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 用种子生成的密钥加密文本 (AES), 结果为十六进制文本; 同样的输入总得到同样的结果。
 */
public class SimpleCrypto {
	public static String encrypt(String seed, String cleartext) throws Exception {
		byte[] key = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"));
		StringBuilder hex = new StringBuilder();
		// PKCS5 padding rounds the text up to whole 16-byte blocks. For example, 5 bytes of text
		// give 32 hex digits, and 16 bytes give 64.
		for (byte b : cipher.doFinal(cleartext.getBytes("UTF-8")))
			hex.append(String.format("%02X", b & 0xff));
		return hex.toString();
	}
}
