package com.solsavio.sdk.net.context;

import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;

/** Holds the device id and the server's RSA key that the uuid parameter is encrypted with. */
public class ApplicationContext {

	/**
	 * Created eagerly, so shareContext() always returns this one instance.
	 */
	private static final ApplicationContext instance = new ApplicationContext();

	/**
	 * Null until constructPrivateKey succeeds.
	 */
	public Key privateKey;
	public String UDID;

	public static ApplicationContext shareContext() {
		return instance;
	}

	/** Reads the key that getprivkey returns: Base64 of a PKCS#8 RSA private key. */
	public void constructPrivateKey(String key) throws Exception {
		// Bad Base64 or key data throws before the assignment, so the previous key stays in place.
		privateKey = KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(android.util.Base64.decode(key, android.util.Base64.DEFAULT)));
	}
}
