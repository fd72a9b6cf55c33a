package com.solsavio.sdk.net.utilss;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class Rsa {

	/**
	 * SHA1withRSA signature of the content with a Base64 PKCS#8 private key, in Base64; null when
	 * the key cannot be used.
	 */
	public static String sign(String content, String privateKey) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(android.util.Base64.decode(privateKey, android.util.Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			// The UTF-8 bytes are signed, so the verifier must encode the content the same way.
			signature.update(content.getBytes(StandardCharsets.UTF_8));
			return Base64.encode(signature.sign());
		} catch (Exception e) {
			// Any failure in the key, the Base64 or the algorithm ends here. Callers get null and
			// must check for it.
			e.printStackTrace();
			return null;
		}
	}
}
