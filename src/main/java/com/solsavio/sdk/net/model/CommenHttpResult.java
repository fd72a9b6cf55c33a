/*
 * Plain holder of ret, error, msg and sessionid; ret and msg can be set here, while error and
 * sessionid have only getters.
 */
package com.solsavio.sdk.net.model;

/** Common reply of the passport requests. */
public class CommenHttpResult {
	private int ret;
	private int error;
	private String msg;
	private String sessionid;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public int getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getSessionid() {
		return sessionid;
	}
}
