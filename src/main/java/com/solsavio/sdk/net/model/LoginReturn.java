/*
 * Login reply in which the server fields are read-only, except sessionid, fcm and bindPhone, which
 * callers may overwrite after the login. The level, server and role fields have setters but no
 * getters, so nothing in this class reads them back.
 */
package com.solsavio.sdk.net.model;

/** Reply to do=login; the role fields are filled in by the client. */
public class LoginReturn {
	private int ret;
	private int error;
	private String msg;
	private String uid;
	private String uname;
	private String sessionid;
	private String fcm;
	private String bindPhone;
	/**
	 * check_verified is an int, so JsonUtility accepts a JSON number or a numeric string such as
	 * "1"; any other text makes the parse throw.
	 */
	private int check_verified;
	private String red_packet_url;
	private String level;
	private String server_id;
	private String server_name;
	private String role_id;
	private String role_name;
	private String zhuansheng_lv;

	public int getRet() {
		return ret;
	}

	public int getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getFcm() {
		return fcm;
	}

	public void setFcm(String fcm) {
		this.fcm = fcm;
	}

	public String getBindPhone() {
		return bindPhone;
	}

	public void setBindPhone(String bindPhone) {
		this.bindPhone = bindPhone;
	}

	public int getCheck_verified() {
		return check_verified;
	}

	public String getRed_packet_url() {
		return red_packet_url;
	}

	/**
	 * The role setters only store values. A reply without the matching keys leaves these fields
	 * null until a setter runs.
	 */
	public void setLevel(String level) {
		this.level = level;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public void setZhuansheng_lv(String zhuansheng_lv) {
		this.zhuansheng_lv = zhuansheng_lv;
	}
}
