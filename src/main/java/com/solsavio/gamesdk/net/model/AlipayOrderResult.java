/*
 * A read-only holder for a payment order reply: a status code, a message and an order id.
 */
package com.solsavio.gamesdk.net.model;

/** Reply to do=wft_wx and do=unionpay. */
public class AlipayOrderResult {
	private int ret;
	private String msg;
	private String orderid;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public String getOrderid() {
		return orderid;
	}
}
