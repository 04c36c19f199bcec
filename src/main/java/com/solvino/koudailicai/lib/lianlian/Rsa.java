/*
 * Produces and checks Base64-encoded MD5-with-RSA signatures over the UTF-8 bytes of a string. The
 * private key is passed as Base64 PKCS#8 text and the public key as Base64 X.509 text. sign and
 * doCheck are independent static calls that share only the algorithm name, and a signature from
 * sign verifies in doCheck under the matching public key. Both catch every exception, print its
 * stack trace and report failure as null or false.
 */
package com.solvino.koudailicai.lib.lianlian;

import com.galvovo.codec.Base64;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class Rsa {
	public static final String SIGN_ALGORITHMS = "MD5WithRSA";

	@SuppressWarnings("deprecation")
	public static String sign(String content, String privateKey) {
		String charset = "utf-8";
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
					Base64.decode(privateKey));
			KeyFactory keyf = KeyFactory.getInstance("RSA");
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);

			java.security.Signature signature = java.security.Signature
					.getInstance(SIGN_ALGORITHMS);

			signature.initSign(priKey);
			signature.update(content.getBytes(charset));

			byte[] signed = signature.sign();

			return Base64.encode(signed);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@SuppressWarnings("deprecation")
	public static boolean doCheck(String content, String sign, String publicKey) {
		// Stays false unless verify completes, so any exception along the way yields false.
		boolean b = false;
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			byte[] encodedKey = Base64.decode(publicKey);
			PublicKey pubKey = keyFactory
					.generatePublic(new X509EncodedKeySpec(encodedKey));
			java.security.Signature signature = java.security.Signature
					.getInstance(SIGN_ALGORITHMS);
			signature.initVerify(pubKey);
			signature.update(content.getBytes("utf-8"));
			b = signature.verify(Base64.decode(sign));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
}
