/*
 * Extends the inherited web-pay reply with a QR code string and a nested Result of app-pay fields.
 * Every field is private with a getter only, so values are filled in from outside, not through
 * this class's own code.
 */
package com.solsavio.gamesdk.net.model;

/** Reply to a web pay order; the gamesdk UI also reads the QR code and the app pay data. */
public class RechargeWebJavaBean extends com.solsavio.sdk.net.model.RechargeWebJavaBean {
	private String qrcode;
	private Result result;

	public String getQrcode() {
		return qrcode;
	}

	public Result getResult() {
		return result;
	}

	/**
	 * Holds two field sets side by side: snake_case names (app_id, prepay_id, token_id, mini_appid
	 * and others) and camelCase names (appId, partnerId, prepayId, nonceStr, timeStamp,
	 * packageValue, paySign). Each getter returns only its own field, so the two sets are never
	 * merged.
	 */
	public static class Result {
		private String app_id;
		private String prepay_id;
		private String original_id;
		private String token_id;
		private String mini_appid;
		private String mini_program_id;
		private String mini_programtype;
		private String appId;
		private String partnerId;
		private String prepayId;
		private String nonceStr;
		private String timeStamp;
		/**
		 * The field cannot be called package, because that is a Java keyword.
		 */
		private String packageValue;
		private String paySign;

		public String getApp_id() {
			return app_id;
		}

		public String getPrepay_id() {
			return prepay_id;
		}

		public String getOriginal_id() {
			return original_id;
		}

		public String getToken_id() {
			return token_id;
		}

		public String getMini_appid() {
			return mini_appid;
		}

		public String getMini_program_id() {
			return mini_program_id;
		}

		public String getMini_programtype() {
			return mini_programtype;
		}

		public String getAppId() {
			return appId;
		}

		public String getPartnerId() {
			return partnerId;
		}

		public String getPrepayId() {
			return prepayId;
		}

		public String getNonceStr() {
			return nonceStr;
		}

		public String getTimeStamp() {
			return timeStamp;
		}

		public String getPackageValue() {
			return packageValue;
		}

		public String getPaySign() {
			return paySign;
		}
	}
}
