/*
 * Shows the details of one gift in a reused view. A list screen passes in the item, an icon
 * bitmap, its list mode and a handler, and the text views, icon and code button are filled from
 * them. The view is kept in a static field and rebuilt only when a different activity asks for it.
 * The current item is also static, so the click listeners always read the latest one. Button
 * presses are not handled here but reported to the handler as message codes 100071 and 100072.
 */
package com.solsavio.gamesdk.personcenter.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.gamesdk.base.GRR;
import com.solsavio.gamesdk.base.GrLinearLayout;
import com.solsavio.gamesdk.base.WeakHandler;
import com.solsavio.gamesdk.dialog.common.GrGetGiftCodeDialog;
import com.solsavio.gamesdk.net.model.GiftFragmentJBean;

public class GrGiftFragmentDetail extends GrLinearLayout{
	private static GrGiftFragmentDetail grGiftFragmentDetail;
	private Activity activity;
	// 礼包item展示
	private TextView giftNameTv;
	private TextView giftSurplusNum;
	private TextView giftDeadLineTv;
	private TextView giftContentTv;
	private TextView getGiftTv;
	private WeakHandler personHandler;
	/**
	 * Static, so it outlives any one instance; the code button's listener reads it when clicked,
	 * not when the listener was set.
	 */
	private static GiftFragmentJBean.GiftDatas giftDatas;
	private Button lookCodeBtn, backBtn;
	private ImageView giftGameIcon;
	private Bitmap bitmap;
	private int giftType;

	public GrGiftFragmentDetail(Activity activity) {
		super(activity);
		this.activity=activity;
	}
	/**
	 * Creates the shared view on first use, and anew for an activity other than the one it was
	 * made with; otherwise it only detaches the view from any parent so it can be added again.
	 */
	public static GrGiftFragmentDetail getInstance(Activity activity) {
		if(grGiftFragmentDetail == null || grGiftFragmentDetail.getContext() != activity) {
			grGiftFragmentDetail = new GrGiftFragmentDetail(activity);
		}

		if(grGiftFragmentDetail.getParent() != null) {
			((ViewGroup) grGiftFragmentDetail.getParent()).removeAllViews();
		}

		return grGiftFragmentDetail;
	}

	/**
	 * Stores its arguments before filling the views, because setDataToView reads them from fields.
	 * Returns the shared instance for the given activity, which is this one when the activity
	 * matches its context, and detaches it from any parent.
	 */
	public GrGiftFragmentDetail addDataToFragment(GiftFragmentJBean.GiftDatas giftDatas, Bitmap bitmap, int giftType, WeakHandler personHandler, Activity activity){
		this.bitmap = bitmap;
		GrGiftFragmentDetail.giftDatas = giftDatas;
		this.giftType = giftType;
		this.personHandler = personHandler;
		this.activity = activity;
		setDataToView();
		return getInstance(activity);
	}
	@Override
	protected View bindLayout(LayoutInflater inflater) {
		View gifdetailView = inflater.inflate(GRR.layout.solsavio_gift_fragment_detail, null);
		findId(gifdetailView);
		return gifdetailView;
	}

	private void setDataToView() {
		// Both checks are needed: without an item there is nothing to show, and before findId has
		// run the views are still null, so nothing is filled in.
		if (giftDatas != null && giftGameIcon!=null) {
			// GIFTTYPE_ALL (1001) hides the code button; any other mode, such as GIFTTYPE_ALREADY
			// (1000), shows it.
			if (giftType == GrPersonCenterFrgmentGift.GIFTTYPE_ALL) {
				lookCodeBtn.setVisibility(View.GONE);
			} else {
				lookCodeBtn.setVisibility(View.VISIBLE);
			}
			giftNameTv.setText(giftDatas.getName());
			giftSurplusNum.setText(giftDatas.getNum());

			giftDeadLineTv.setText("截止日期：" + giftDatas.getE_date());
			giftContentTv.setText("\t\t\t" + giftDatas.getContent());
			getGiftTv.setText("\t\t\t" + giftDatas.getUsage());

			giftGameIcon.setImageBitmap(bitmap);

		}
	}

	/**
	 * 初始化所有显示对象
	 *
	 */
	private void findId(View v) {
		// 礼包基本信息
		giftNameTv = (TextView) v
				.findViewById(GRR.id.solsavio_tv_gift_name_detail);
		giftSurplusNum = (TextView) v
				.findViewById(GRR.id.solsavio_tv_gift_surplus_detail);
		giftDeadLineTv = (TextView) v
				.findViewById(GRR.id.solsavio_tv_gift_deadline_detail);
		giftContentTv = (TextView) v
				.findViewById(GRR.id.solsavio_tv_gift_content_detail);
		getGiftTv = (TextView) v
				.findViewById(GRR.id.solsavio_tv_gift_getgift_detail);

		lookCodeBtn = (Button) v.findViewById(GRR.id.solsavio_btn_lookforgamecode);
		// Visible by default; setDataToView hides it again in the all-gifts mode.
		lookCodeBtn.setVisibility(View.VISIBLE);
		lookCodeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new GrGetGiftCodeDialog(GrGiftFragmentDetail.this.activity, giftDatas,null).show();
				personHandler.sendEmptyMessage(100071);
			}
		});
		backBtn = (Button) v.findViewById(GRR.id.solsavio_tv_back_detail);
		backBtn.setText("返回上一页");
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				personHandler.sendEmptyMessage(100072);
			}
		});
		giftGameIcon = (ImageView) v
				.findViewById(GRR.id.solsavio_gift_gameicon_detail);
	}
}
