package com.solsavio.mobile;

/**
 * The SDK dialogs' callback interfaces: gamesdk's, plus the two that only the own platform uses.
 */
public class GrListeners extends com.solsavio.gamesdk.GrListeners {

	/**
	 * <p>登录成功后发送登录信息接口
	 */
	public interface OnLoginSendListener {
		/**
		 * Implementers must use this exact method name, spelling included, or they will not
		 * override it.
		 */
		public void onLoginSendListenr();
	}

	/**
	 * <p>支付完成接口
	 */
	public interface OnPayFinishListener {
	}
}
