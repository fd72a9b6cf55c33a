package com.solsavio.gamesdk.net.model;

/** Whether a login password is sent as typed or already hashed. */
public enum EncryptType {
	/**
	 * md5 means the password is already a hash and must not be hashed again.
	 */
	no, md5
}
