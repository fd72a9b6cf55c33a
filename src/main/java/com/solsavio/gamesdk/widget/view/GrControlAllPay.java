/*
 * Starts Alipay and UnionPay payments and fetches order or payment data for several payment
 * channels. Each fetch method reads app data from GrBaseInfo, calls PayService on the caller's
 * thread, and posts the result, or null if PayService threw, to the given callback on the main
 * thread through doGrRequestFinished. The two pay-launch methods share a static lock, so payment
 * launches from all instances run one at a time. alipayId must be set through setAlipayId before
 * upmpPay, which sends it to UnionpayUtils.
 */
package com.solsavio.gamesdk.widget.view;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.solsavio.gamesdk.alipay.GrMobileSecurePayer;
import com.solsavio.gamesdk.base.CommonFunctionUtils;
import com.solsavio.gamesdk.base.GRR;
import com.solsavio.gamesdk.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.gamesdk.net.GRRequestCallback;
import com.solsavio.gamesdk.net.model.AlipayOrderResult;
import com.solsavio.gamesdk.net.model.HeepayInfo;
import com.solsavio.gamesdk.net.model.RechargeWebJavaBean;
import com.solsavio.gamesdk.net.service.PayService;
import com.solsavio.gamesdk.utils.UnionpayUtils;
import com.solsavio.gamesdk.widget.GrTransferInfo;
import com.solsavio.mobile.status.GrBaseInfo;

public class GrControlAllPay
{

	/**
	 * Handler given to the Alipay payer in alipay, so payment results arrive on whatever looper
	 * this handler was built with.
	 */
	private WeakHandler handler;
	private Context context;
	/**
	 * Static and shared by all instances; each constructor call replaces it with a new main-looper
	 * handler.
	 */
	private static WeakHandler mainLoopHandler;
	/**
	 * Static lock used by both upmpPay and alipay, so a payment launch in one instance waits for
	 * one in any other instance.
	 */
	private static final Object object = new Object();
	private String alipayId = null;
	private static final String TAG = "GrControlAllPay";

	public GrControlAllPay(Context context, WeakHandler handler)
	{
		super();
		this.context = context;
		this.handler = handler;
		mainLoopHandler = new WeakHandler(Looper.getMainLooper());
	}

	/**
	 * Creates the main-looper handler lazily if no instance has been constructed yet.
	 */
	public static WeakHandler getMainLoopHandler()
	{
		if (mainLoopHandler == null)
		{
			mainLoopHandler = new WeakHandler(Looper.getMainLooper());
		}
		return mainLoopHandler;
	}

	public void setHandler(WeakHandler handler)
	{
		this.handler = handler;
	}

	public String getAlipayId()
	{
		return alipayId;
	}

	public void setAlipayId(String alipayId)
	{
		this.alipayId = alipayId;
	}

	/**
	 * Uses the constructor's context and the stored alipayId rather than the context argument. If
	 * that context is not an Activity, the cast throws inside the try and the user sees the
	 * remote-call-failed toast.
	 */
	public void upmpPay(Context context, int channelType, GrTransferInfo wdToBuyInfo)
	{
		if (wdToBuyInfo == null)
		{
			Log.i(TAG, "payByAlipay WdToBuyInfo is null");
			return;
		}
		synchronized (object)
		{
			try
			{
				UnionpayUtils.pay((Activity) this.context, alipayId, "00");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Toast.makeText(this.context, GRR.string.solsavio_remote_call_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * orderString is passed straight to GrMobileSecurePayer; a failure while starting the payer,
	 * including a non-Activity context, is caught and shown as a toast.
	 */
	public void alipay(int channelType, GrTransferInfo wdToBuyInfo, String orderString)
	{
		if (wdToBuyInfo == null)
		{
			Log.i(TAG, "payByAlipay WdToBuyInfo is null");
			return;
		}
		synchronized (object)
		{
			try
			{
				GrMobileSecurePayer msp = new GrMobileSecurePayer();
				msp.pay(orderString, handler, -73, (Activity) context);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				Toast.makeText(context, GRR.string.solsavio_remote_call_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void getAlipayId(Context context, String serverId, String payMoney, String userName, String agentId, String orderId, final String taskName,
			final GRRequestCallback grRequestCallback)
	{
		String appId, appKey = null;
		appId = GrBaseInfo.getInstance().getAppId(context);
		appKey = GrBaseInfo.getInstance().getAppKey(context);
		// Stays null if PayService throws, so the callback still runs, with a null result, and
		// callers must handle null as a failed request.
		Object object = null;
		PayService payService = new PayService();
		try
		{
			object = payService.alipayUpload(appId, appKey, serverId, payMoney, userName, agentId, CommonFunctionUtils.getCorpsId(context), orderId,
					CommonFunctionUtils.getSiteId(context));
		}
		catch (Exception e)
		{
			Log.e(TAG, "getAlipayId exc:" + e.toString());
			e.printStackTrace();
		}
		final Object result = object;
		doGrRequestFinished(taskName, result, grRequestCallback, getMainLoopHandler());
	}

	/**
	 * Web variant: sends the agent and channel IDs read from the context and the needQrCode flag
	 * instead of the app key and corps ID.
	 */
	public void getAlipayId(Context context, String serverId, String payMoney, String userName, String orderId, int needQrCode, final String taskName,
			final GRRequestCallback grRequestCallback)
	{
		String appId;
		appId = GrBaseInfo.getInstance().getAppId(context);
		Object object = null;
		PayService payService = new PayService();
		try
		{
			object = payService.alipayUploadWeb(appId, serverId, payMoney, userName, CommonFunctionUtils.getAgentId(context),
					CommonFunctionUtils.getSiteId(context), orderId, GrBaseInfo.getInstance().getChannelId(context), needQrCode);
		}
		catch (Exception e)
		{
			Log.e(TAG, "getAlipayId exc:" + e.toString());
			e.printStackTrace();
		}
		final Object result = object;
		doGrRequestFinished(taskName, result, grRequestCallback, getMainLoopHandler());
	}

	public void getUpmpOrderInfo(Context context, String serverId, String payMoney, String userName, String agentId, String orderId,
			final String taskName, final GRRequestCallback grRequestCallback)
	{
		String appId, appKey = null;
		appId = GrBaseInfo.getInstance().getAppId(context);
		appKey = GrBaseInfo.getInstance().getAppKey(context);
		Object object = null;
		PayService payService = new PayService();
		try
		{
			object = payService.UpmpUpload(appId, appKey, serverId, payMoney, userName, agentId, CommonFunctionUtils.getCorpsId(context), orderId,
					CommonFunctionUtils.getSiteId(context));
		}
		catch (Exception e)
		{
			Log.e(TAG, "getUpmpOrderInfo exc:" + e.toString());
			e.printStackTrace();
		}
		final Object result = object;
		doGrRequestFinished(taskName, result, grRequestCallback, getMainLoopHandler());
	}

	public void getWechatId(Context context, String serverId, String payMoney, String userName, String agentId, String orderId, GrTransferInfo wdToBuyInfo,
			int needQrCode, final String taskName, final GRRequestCallback grRequestCallback)
	{
		String appId, userId = null;
		appId = GrBaseInfo.getInstance().getAppId(context);
		// The uid lookup is outside the try, so an exception there reaches the caller and no
		// callback is posted.
		userId = GrBaseInfo.getInstance().getSessionObj(context).getUid();
		String channelId = GrBaseInfo.getInstance().getChannelId(context);
		Object object = null;
		PayService payService = new PayService();
		try
		{
			object = payService.wechatUploadWeb(appId, userId, serverId, payMoney, userName, agentId, orderId, CommonFunctionUtils.getSiteId(context),
					channelId, wdToBuyInfo, needQrCode);
		}
		catch (Exception e)
		{
			Log.e(TAG, "getAlipayId exc:" + e.toString());
			e.printStackTrace();
		}
		final Object result = object;
		doGrRequestFinished(taskName, result, grRequestCallback, getMainLoopHandler());
	}
	
	public void   heepayWechatUpload(Context context, String serverId, String payMoney, String userName, String agentId, String ext,
			final String taskName, final GRRequestCallback grRequestCallback){
		

		String appId, appKey = null;
		appId = GrBaseInfo.getInstance().getAppId(context);
		appKey = GrBaseInfo.getInstance().getAppKey(context);
		Object object = null;
		PayService payService = new PayService();
		try
		{
			object = payService.heepayWechatUpload(appId, appKey, serverId, payMoney, userName, agentId, CommonFunctionUtils.getCorpsId(context), ext,
					CommonFunctionUtils.getSiteId(context));
		}
		catch (Exception e)
		{
			Log.e(TAG, "getAlipayId exc:" + e.toString());
			e.printStackTrace();
		}
		final Object result = object;
		doGrRequestFinished(taskName, result, grRequestCallback, getMainLoopHandler());
		
	}	

	/**
	 * Posting through the handler moves the callback onto that handler's looper; all fetch methods
	 * pass the main-looper handler, so callbacks may safely touch views.
	 */
	private void doGrRequestFinished(final String flag, final Object ret, final GRRequestCallback grRequestCallback, WeakHandler handler)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				grRequestCallback.onGRRequestFinished(flag, ret);
			}
		});

	}

	/**
	 * Returns a fixed RSA sign-type parameter with the value in double quotes.
	 */
	public String getSignType()
	{
		return "sign_type=\"RSA\"";
	}
}
