/*
 * Shows one message as HTML in a WebView and marks it read on the server when it was unread.
 * bindLayout finds the two views and sets up the WebView, so addData must come after it. addData
 * then loads the content and, for an unread message, sends a read request whose reply goes to
 * msgHandler under code 10006. The back button only reports 100073 to personHandler.
 */
package com.solsavio.gamesdk.personcenter.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.solsavio.gamesdk.GrPlatform;
import com.solsavio.gamesdk.base.GRR;
import com.solsavio.gamesdk.base.GrLinearLayout;
import com.solsavio.gamesdk.base.WeakHandler;
import com.solsavio.gamesdk.net.model.MsgFragmentJBean;
import com.solsavio.gamesdk.net.service.SystemService;
import com.solsavio.statistics.util.Util;
import com.solsavio.mobile.status.GrBaseInfo;

public class GrMsgFragmentDetail extends GrLinearLayout{
	private static GrMsgFragmentDetail grMsgFragmentDetail;
	private Activity activity;
	private WebView msgContent;
	private Button msgBack;
	private MsgFragmentJBean.Datas data;
	private WeakHandler msgHandler, personHandler;

	public GrMsgFragmentDetail(Activity activity) {
		super(activity);
		this.activity=activity;
	}
	/**
	 * Same reuse rule as the other screens: one static instance, rebuilt for a new activity and
	 * detached from its old parent before being returned.
	 */
	public static GrMsgFragmentDetail getInstance(Activity activity) {
		if(grMsgFragmentDetail == null || grMsgFragmentDetail.getContext() != activity) {
			grMsgFragmentDetail = new GrMsgFragmentDetail(activity);
		}

		if(grMsgFragmentDetail.getParent() != null) {
			((ViewGroup) grMsgFragmentDetail.getParent()).removeAllViews();
		}

		return grMsgFragmentDetail;
	}

	public void addData(MsgFragmentJBean.Datas data, WeakHandler msgHandler,WeakHandler personHandler){
		this.msgHandler = msgHandler;
		this.personHandler = personHandler;
		this.data = data;
		// No base URL is given, so the content is loaded as a standalone HTML string decoded as
		// UTF-8.
		msgContent.loadDataWithBaseURL(null,data.getContent(), "text/html", "utf-8", null);
		// Only a read flag of 0 triggers the request; the list screen's handler refetches the list
		// when the reply's ret is 1.
		if(this.data.getRead()==0){
			SystemService.getInstance().getMsgIsAlreadyRead(GrBaseInfo.getInstance().getAppId(getContext()), Util.getDeviceParams(getContext()), this.msgHandler, 10006, -10000, GrBaseInfo.getInstance().getSessionObj(getContext()).getSessionid() ,this.data.getId(), GrPlatform.sharedInstance().grGetAccount(getContext()), GrPlatform.sharedInstance().grGetUid(getContext()));
		}
	}

	@Override
	protected View bindLayout(LayoutInflater inflater) {
		View msgdetail_view = inflater.inflate(GRR.layout.solsavio_msg_fragment_detail, null);
		findId(msgdetail_view);
		// Must follow findId, which sets the WebView and button this method uses.
		setDataToView();
		return msgdetail_view;
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void setDataToView(){
		// 0 is fully transparent ARGB, so the layout behind the page shows through.
		msgContent.setBackgroundColor(0); // 设置背景色
		msgContent.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		msgContent.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// 支持js
		msgContent.getSettings().setJavaScriptEnabled(true);
		msgContent.getSettings().setUseWideViewPort(true);
		msgContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		msgContent.getSettings().setLoadWithOverviewMode(true);
		msgContent.requestFocus();
		msgContent.setVerticalScrollBarEnabled(true);
		// 200 percent doubles the text size on top of the fit-to-width layout set above.
		msgContent.getSettings().setTextZoom(200);
		msgBack.setText("返回");
		msgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				personHandler.sendEmptyMessage(100073);
			}
		});

	}

	private void findId(View v){
		msgContent = (WebView) v.findViewById(GRR.id.solsavio_tv_msg_content_detail);
		msgBack = (Button) v.findViewById(GRR.id.solsavio_tv_msg_back_detail);
	}

}
