package com.solsavio.gamesdk.alipay;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.solsavio.gamesdk.base.WeakHandler;

/**
 * 支付宝支付
 */
public class GrMobileSecurePayer {
	static String TAG = "MobileSecurePayer";
	PayTask alipay = null;

	/**
	 * 在工作线程中调起支付宝支付,结果通过callback返回
	 * @param strOrderInfo 订单信息
	 * @param callback 结果回调
	 * @param myWhat 回调消息的what
	 * @param activity 当前Activity
	 * @return 总是返回true
	 */
	public boolean pay(final String strOrderInfo, final WeakHandler callback,
					   final int myWhat, final Activity activity) {
		// A new PayTask is created per call; the field holds only the latest one, each worker its own.
		alipay = new PayTask(activity);
		final PayTask task = alipay;
		final Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					// 调用支付接口
					String strRet = task.pay(strOrderInfo, true);

					// 处理返回的支付结果
					Message msg = new Message();
					msg.what = myWhat;
					msg.obj = strRet;
					// Success and error both use myWhat; the receiver tells them apart only by the
					// content of obj.
					callback.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();

					Message msg = new Message();
					msg.what = myWhat;
					msg.obj = e.toString();
					callback.sendMessage(msg);
				}
			}
		};
		// 必须异步调用
		final Thread payThread = new Thread(payRunnable);
		payThread.start();
		return true;
	}

}
