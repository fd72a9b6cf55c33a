/*
 * Lists gifts in two modes chosen by radio buttons, all gifts (GIFTTYPE_ALL) and gifts already
 * taken (GIFTTYPE_ALREADY), and opens a detail view for a tapped item inside the host layout. Data
 * comes from the caller through addDataToFragment or backToFragment. It can also come from a fresh
 * server request made when a radio button is clicked, whose reply arrives in mGiftHandler. The
 * taken list is derived from the full list by getAlreadyGift. selectGiftType and dataList live on
 * the shared instance, so the chosen mode and the positions used by onItemClick carry over between
 * calls.
 */
package com.solsavio.gamesdk.personcenter.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.solsavio.gamesdk.GrPlatform;
import com.solsavio.gamesdk.base.GRR;
import com.solsavio.gamesdk.base.GrLinearLayout;
import com.solsavio.gamesdk.base.WeakHandler;
import com.solsavio.gamesdk.net.model.GiftFragmentJBean;
import com.solsavio.gamesdk.net.service.SystemService;
import com.solsavio.gamesdk.personcenter.fragment.adapter.GrGiftFragmentAdapter;
import com.solsavio.statistics.util.Util;
import com.solsavio.mobile.status.GrBaseInfo;

import java.util.ArrayList;
import java.util.List;

public class GrPersonCenterFrgmentGift extends GrLinearLayout implements AdapterView.OnItemClickListener {
	private static GrPersonCenterFrgmentGift personCenterFrgmentGift;
	private Activity activity;
	//文件目录
	private final String PATH = "/SolsavioDownload/";
	private GrGiftFragmentAdapter adapter;
	// 礼包基本信息
	private GiftFragmentJBean giftBean;
	private List<GiftFragmentJBean.GiftDatas> dataList;
	private List<GiftFragmentJBean.GiftDatas>alreadyGiftList;
	private WeakHandler personHandler;
	// 所有礼包界面
	public static final int GIFTTYPE_ALL = 1001;
	public static final int GIFTTYPE_ALREADY = 1000;
	private ListView giftListView;
	private RadioGroup giftGroup;
	private RadioButton allGift, alreadyGift;
	private LinearLayout getGiftlayout;
	/**
	 * 0 until the first addDataToFragment call sets it to GIFTTYPE_ALL; after that it holds one of
	 * the two mode constants.
	 */
	private int selectGiftType;
	private RelativeLayout fragment;
	public static GrPersonCenterFrgmentGift getInstance(Context context) {
		if(personCenterFrgmentGift == null || personCenterFrgmentGift.getContext() != context) {
			personCenterFrgmentGift = new GrPersonCenterFrgmentGift(context);
		}

		if(personCenterFrgmentGift.getParent() != null) {
			((ViewGroup) personCenterFrgmentGift.getParent()).removeAllViews();
		}

		return personCenterFrgmentGift;
	}

	public GrPersonCenterFrgmentGift(Context context) {
		super(context);
	}

	/**
	 * Requires bindLayout to have run, since the first call creates the adapter on giftListView.
	 * Later calls reuse the adapter and only swap its data. In the taken mode with five gifts of
	 * which two have getHad() equal to 1, the adapter receives just those two.
	 */
	public void addDataToFragment(GiftFragmentJBean giftBean, WeakHandler personHandler, Activity activity, RelativeLayout fragment){
		this.giftBean = giftBean;
		this.personHandler = personHandler;
		this.activity = activity;
		this.fragment = fragment;
		dataList = this.giftBean.getData();
		if(selectGiftType == 0){
			selectGiftType = GIFTTYPE_ALL;
		}else if(selectGiftType == GIFTTYPE_ALREADY){
			dataList = getAlreadyGift(alreadyGiftList, this.giftBean.getData());
		}
		if(adapter != null){
			adapter.changeData(dataList,selectGiftType, this.personHandler, this.fragment);
		}else{
			adapter = new GrGiftFragmentAdapter(mGiftHandler, this.personHandler, fragment);
			giftListView.setAdapter(adapter);
			adapter.addData(dataList, this.activity, selectGiftType, this.personHandler, this.fragment);
		}

	}

	/**
	 * Unlike addDataToFragment, this assumes the adapter already exists. It leaves dataList
	 * unchanged when no mode has been chosen yet.
	 */
	public void backToFragment(GiftFragmentJBean giftBean, WeakHandler personHandler, Activity activity, RelativeLayout fragment){
		this.giftBean = giftBean;
		this.personHandler = personHandler;
		this.activity = activity;
		this.fragment = fragment;
		if(selectGiftType == GIFTTYPE_ALL){
			dataList = this.giftBean.getData();
		}else if(selectGiftType == GIFTTYPE_ALREADY){
			dataList = getAlreadyGift(alreadyGiftList, this.giftBean.getData());
		}
		adapter.changeData(dataList,selectGiftType, this.personHandler, this.fragment);
	}

	@Override
	protected View bindLayout(LayoutInflater inflater) {
		View gift_view = inflater.inflate(GRR.layout.solsavio_personcenter_gift_fragment, null);
		giftListView = (ListView) gift_view.findViewById(GRR.id.solsavio_listview_fragment_gift);
		giftGroup = (RadioGroup) gift_view.findViewById(GRR.id.solsavio_radiogroup_gift);
		allGift = (RadioButton) gift_view.findViewById(GRR.id.solsavio_rbtn_gift_allgift);
		alreadyGift = (RadioButton) gift_view.findViewById(GRR.id.solsavio_rbtn_gift_alreadygift);
		getGiftlayout = (LinearLayout) gift_view.findViewById(GRR.id.solsavio_ll_getgiftdata);
		giftListView.setOnItemClickListener(this);
		allGift.setOnClickListener(this);
		alreadyGift.setOnClickListener(this);
		// On a reused instance left in the taken mode, this clicks the button again so onClick
		// refetches the data and keeps that mode.
		if(selectGiftType == GIFTTYPE_ALREADY){
			alreadyGift.performClick();
		}
		return gift_view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GrPlatform.sharedInstance().uploadSDKBehavior(activity,33);
		// The icon is read from external storage at SolsavioDownload/<game_id>gift; if it is missing,
		// decodeFile gives null and no icon is shown.
		String subPath = dataList.get(position).getGame_id()+"gift";
		Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+PATH+subPath);
		// The detail is filled before the host is cleared and the detail is added; getInstance has
		// already detached it from any earlier parent. position indexes dataList, which must match
		// the list the adapter shows.
		GrGiftFragmentDetail.getInstance(activity).addDataToFragment(dataList.get(position),bitmap, selectGiftType, personHandler,activity);
		fragment.removeAllViews();
		fragment.addView(GrGiftFragmentDetail.getInstance(activity));
	}

	/**
	 * Read by onClick to decide whether to start a request, and reset in mGiftHandler after each
	 * reply.
	 */
	private volatile boolean isLoad = false;

	@Override
	public void onClick(View v) {
		// 重新加载礼包数据
		if (!isLoad) {
			giftListView.setVisibility(View.GONE);
			getGiftlayout.setVisibility(View.VISIBLE);
			SystemService.getInstance().getGiftData(GrBaseInfo.getInstance().getAppId(activity), Util.getDeviceParams(activity), mGiftHandler, 10007, -10000, GrBaseInfo.getInstance().getSessionObj(activity).getSessionid(), GrPlatform.sharedInstance().grGetAccount(activity), GrPlatform.sharedInstance().grGetUid(activity));
		}
		if (v == allGift) {
			selectGiftType = GIFTTYPE_ALL;
		}else if(v == alreadyGift){
			selectGiftType = GIFTTYPE_ALREADY;
		}
	}

	/**
	 * Handles the gift data reply. The full list goes to the adapter and is forwarded to
	 * personHandler as 10016; in the taken mode the adapter is then given the filtered list
	 * instead.
	 */
	private WeakHandler mGiftHandler = new WeakHandler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// A reply with a null obj leaves the shown list as it was; either way loading ends.
			if (msg.obj != null) {
				giftBean = (GiftFragmentJBean) msg.obj;

				dataList = giftBean.getData();
				adapter.addData(dataList, activity, selectGiftType, personHandler, fragment);
				// A new Message is built because the one being handled is still in use and cannot
				// be sent again.
				Message msgs = new Message();
				msgs.what = 10016;
				msgs.obj = msg.obj;
				personHandler.sendMessage(msgs);
				switch (selectGiftType) {
					case GIFTTYPE_ALREADY:
						dataList = getAlreadyGift(alreadyGiftList, giftBean.getData());
						break;
					default:
						break;
				}
				adapter.changeData(dataList, selectGiftType, personHandler, fragment);
			}
			isLoad = false;
			giftListView.setVisibility(View.VISIBLE);
			getGiftlayout.setVisibility(View.GONE);
			return false;
		}
	});

	/**
	 * 获得已领取礼包列表
	 */
	private List<GiftFragmentJBean.GiftDatas> getAlreadyGift(List<GiftFragmentJBean.GiftDatas> alreadyList, List<GiftFragmentJBean.GiftDatas> allList) {
		// Keeps items whose getHad() is 1, in their original order. For flags [1, 0, 1] it returns
		// the first and third items; for an empty list it returns an empty one.
		List<GiftFragmentJBean.GiftDatas> alreadyLists = new ArrayList<GiftFragmentJBean.GiftDatas>();
		for (int i = 0; i < allList.size(); i++) {
			if (allList.get(i).getHad() == 1) {
				alreadyLists.add(allList.get(i));
			}
		}
		return alreadyLists;
	}
}
