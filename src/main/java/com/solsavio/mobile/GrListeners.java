package com.solsavio.mobile;

/**
 * Callback interfaces used by SDK dialogs; each has a single no-argument method.
 */
public class GrListeners {

	/**
	 * <p>点击选区的接口
	 */
	public interface OnClickKindChooseListener {
		public void onClickKindChooseListener();
	}
 
	/**
	 * <p>绑定手机成功接口
	 */
	public interface OnBindPhoneSucListener {
		public void onBindPhoneSucListener();
	}

	/**
	 * <p>使用短信找回密码接口
	 */
	public interface OnChangePwdUsePhoneListener {
		public void onChangePwdUsePhoneListener();
	}
	
	
	/**
	 * <p>确认下载接口
	 */
	public interface OnSureDownLoadListener {
		public void onSureDownLoadListener();
	}

	/**
	 * <p>登录成功后发送登录信息接口
	 */
	public interface OnLoginSendListener {
		public void onLoginSendListenr();
	}

	/**
	 * <p>支付完成接口
	 */
	public interface OnPayFinishListener {
	}
}
