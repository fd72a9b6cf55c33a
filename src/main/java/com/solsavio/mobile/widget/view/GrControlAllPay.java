/*
 * Starts payment order uploads for two payment methods through PayService and routes each outcome
 * to a GrRequestCallback. getAlipayId hands the callback to alipayUpload and reports null itself
 * only when the upload throws. getWechatId takes the returned RechargeWebJavaBean and posts it, or
 * null, through GrRequestSend on the main-looper handler. The handler and the finish listener are
 * static, so every instance shares them.
 */
package com.solsavio.mobile.widget.view;

import android.content.Context;
import android.os.Looper;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.GrListeners;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.base.GrRequestSend;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.sdk.net.model.RechargeWebJavaBean;
import com.solsavio.sdk.net.service.PayService;
import com.solsavio.sdk.net.utilss.Rsa;

public class GrControlAllPay  {	
	private static final String TAG = "GrControlAllPay";
    private static final Object object=new Object();
	private static GrListeners.OnPayFinishListener onPayFinishListener;
    /**
     * Static and replaced by each constructor call; getMainLoopHandler creates it lazily if no
     * instance has been built.
     */
    private static WeakHandler mainLoopHandler = null;
    private Context context;
    /**
     * Held for callers through the getter and setter; the upload methods here do not read it.
     */
    private String alipayId = null;

	public GrControlAllPay(Context context) {
		this.context = context;
        mainLoopHandler = new WeakHandler(Looper.getMainLooper());
	}

    public static void setOnPayFinishListener(
            GrListeners.OnPayFinishListener onPayFinishListener) {
        GrControlAllPay.onPayFinishListener = onPayFinishListener;
    }

	public static WeakHandler getMainLoopHandler() {
		if (mainLoopHandler == null) {
			mainLoopHandler = new WeakHandler(Looper.getMainLooper());
		}
		return mainLoopHandler;
	}

	public String getAlipayId() {
		return alipayId;
	}

	public void setAlipayId(String alipayId) {
		this.alipayId = alipayId;
	}

	public String sign(String signType, String content) {
        return Rsa.sign(content, "");
    }

	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * The result goes to the callback passed to alipayUpload; on an exception the callback gets
	 * null.
	 */
	public  void getAlipayId(Context context, final String serverId, String payMoney,final GrBaseInfo solsavioInfo, String orderId, GRUserExtraData solsaVioUserExtraData, GRPayParams solsaVioPayParams,String taskName,
							 final GrRequestCallback callback) {
		// App id and key come from GrBaseInfo for this context, and the session supplies the uid
		// and user name.
		String appId=solsavioInfo.getAppId(context);
		String appKey=solsavioInfo.getAppKey(context);
		PayService service = new PayService();
		try {
			// Agent and site ids come from CommonFunctionUtils, unlike getWechatId, which takes
			// agentId from its caller.
			service.alipayUpload(appId,appKey,serverId, payMoney,solsavioInfo.getSessionObj(context).getUid(), solsavioInfo.getSessionObj(context).getUname(), CommonFunctionUtils.getAgentId(context), CommonFunctionUtils.getSiteId(context), orderId, solsaVioUserExtraData, solsaVioPayParams, solsavioInfo.getChannelId(context),taskName,callback);
		} catch (Exception e) {
			Log.e(TAG, "getAlipayId exc:"+e.toString());
			e.printStackTrace();
			// No reply will come, so the callback gets null, as getWechatId sends on failure.
			GrRequestSend.doGrRequestFinished(taskName, null, callback, getMainLoopHandler());
		}

		
	}

	
	public  void getWechatId(Context context,final String serverId,String payMoney,final GrBaseInfo solsavioInfo,
			String agentId,
			String orderId,
			GRUserExtraData solsaVioUserExtraData,
			GRPayParams solsaVioPayParams,
			final String taskName,
			final GrRequestCallback callback) {
		RechargeWebJavaBean recharge = null;
		String appId=solsavioInfo.getAppId(context);
		String appKey=solsavioInfo.getAppKey(context);
		PayService service = new PayService();
		try {
			 // wechatUpload returns its result, so this method waits for it before posting.
			 recharge=service.wechatUpload(appId,appKey,serverId, payMoney,solsavioInfo.getSessionObj(context).getUid(), solsavioInfo.getSessionObj(context).getUname(), agentId, orderId, CommonFunctionUtils.getSiteId(context), solsaVioUserExtraData, solsaVioPayParams, solsavioInfo.getChannelId(context));
		} catch (Exception e) {
			Log.e(TAG, "getAlipayId exc:"+e.toString());
			e.printStackTrace();
			recharge = null;
		}
		// Reached on success and failure alike; a failed upload posts null to the callback.
		GrRequestSend.doGrRequestFinished(taskName, recharge, callback, getMainLoopHandler());

	}

	
}
