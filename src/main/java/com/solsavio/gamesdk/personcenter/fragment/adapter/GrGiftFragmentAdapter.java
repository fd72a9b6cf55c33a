/*
 * A list adapter for the person centre's gift rows: it holds the gift items, binds each row's
 * name, amount left, deadline, icon and claim button, and handles button taps. addData appends a
 * page of items and changeData replaces the list. Both rebuild one hidden ImageView per row, which
 * getView uses to pass the row's visible icon to an image download when no cached file exists. The
 * button's text and its enabled state depend on giftType and on the item's had and num values. A
 * tap opens the detail view, the phone-binding dialog or the code dialog, and the last two then
 * send 100071 to personHandler.
 */
package com.solsavio.gamesdk.personcenter.fragment.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.gamesdk.GrPlatform;
import com.solsavio.gamesdk.base.GRR;
import com.solsavio.gamesdk.base.WeakHandler;
import com.solsavio.gamesdk.dialog.common.GrGetGiftCodeDialog;
import com.solsavio.gamesdk.personcenter.fragment.GrGiftFragmentDetail;
import com.solsavio.gamesdk.personcenter.fragment.GrPersonCenterFrgmentGift;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.gamesdk.utils.ImageUtils;
import com.solsavio.gamesdk.widget.view.GrBindingPhoneDialog;
import com.solsavio.gamesdk.net.model.GiftFragmentJBean;

import java.util.ArrayList;
import java.util.List;

public class GrGiftFragmentAdapter extends BaseAdapter {

	/**
	 * Starts empty; addData appends to this list, while changeData swaps in the caller's own list
	 * object.
	 */
	private List<GiftFragmentJBean.GiftDatas> giftDatas = new ArrayList<GiftFragmentJBean.GiftDatas>();
	private WeakHandler giftHandler;
	private WeakHandler personHandler;
	private RelativeLayout fragment = null;
	private Activity activity;
	private int giftType;
	/**
	 * Overwritten by every getView call with the row just bound, so these hold no state for a
	 * particular row.
	 */
	private Bitmap gameIcon;
	private String gameName;
	/**
	 * One hidden ImageView per row, never added to a layout; each one's tag points at the icon
	 * view that row last showed.
	 */
	private ImageView[] imgGameIcons;

	public GrGiftFragmentAdapter(WeakHandler giftHandler,
			WeakHandler personHandler, RelativeLayout fragment) {
		this.giftHandler = giftHandler;
		this.personHandler = personHandler;
		this.fragment = fragment;
	}
	
	/**
	 * Builds a new array each call, with new views made from activity, so changeData depends on an
	 * earlier addData having set activity.
	 */
	private void getImgGameIcons(List<GiftFragmentJBean.GiftDatas> datas) {
		imgGameIcons = new ImageView[datas.size()];
		for (int i = 0; i < imgGameIcons.length; i++) {
			imgGameIcons[i] = new ImageView(activity);
		}
	}

	/**
	 * Appends, so two pages of 10 give 20 rows, and the icon array is rebuilt at size 20.
	 */
	public void addData(List<GiftFragmentJBean.GiftDatas> datas, Activity activity,int type,WeakHandler personHandler, RelativeLayout fragment) {

		giftType = type;
		this.activity = activity;
		this.fragment = fragment;
		this.personHandler = personHandler;

		for (GiftFragmentJBean.GiftDatas gDatas : datas) {

			giftDatas.add(gDatas);

		}
		getImgGameIcons(giftDatas);
		notifyDataSetChanged();
	}
	
	
	public void changeData(List<GiftFragmentJBean.GiftDatas> list,int type,WeakHandler personHandler, RelativeLayout fragment){
		
		giftType = type;
		// The caller's list is kept by reference, not copied, and the icon array is resized to
		// match it.
		this.giftDatas = list;
		this.fragment = fragment;
		this.personHandler = personHandler;
		getImgGameIcons(giftDatas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return giftDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return giftDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		// A new row inflates its layout once and caches its views in the ViewHolder kept in the
		// row's tag; recycled rows skip the lookups.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(parent.getContext())
					.inflate(GRR.layout.solsavio_listview_fragment_personcenter_gift, parent, false);

			holder.gameIcon = (ImageView) convertView.findViewById(GRR.id.solsavio_gift_gameicon);
			holder.giftName = (TextView) convertView.findViewById(GRR.id.solsavio_tv_gift_name);
			holder.giftSurplus = (TextView) convertView.findViewById(GRR.id.solsavio_tv_gift_surplus);
			holder.giftDeadline = (TextView) convertView.findViewById(GRR.id.solsavio_tv_gift_deadline);
			holder.getGift = (Button) convertView.findViewById(GRR.id.solsavio_btn_getgift);

			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		
		if(imgGameIcons!=null){
			// A recycled row view can move to another position, so the tag is refreshed on every
			// bind to point at the icon view now showing this position.
			imgGameIcons[position].setTag(holder.gameIcon);
		}
		
		
		final GiftFragmentJBean.GiftDatas data = giftDatas.get(position);

		holder.giftName.setText(data.getName());
		holder.giftSurplus.setText("剩余量:" + data.getNum());
		holder.giftDeadline.setText("截止日期:" + data.getE_date());
		final String game_img = data.getImg();
		// For game_id 12 the file name is "12gift", read from SolsavioDownload under external
		// storage; the tap handler reads the same path.
		final String fileName = data.getGame_id()+"gift";
		
		// decodeFile returns null when the file is missing or cannot be decoded, which sends the
		// row to the download branch.
		gameIcon = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/SolsavioDownload/"+ fileName);
		gameName = data.getName();
		if(gameIcon != null){
			holder.gameIcon.setImageBitmap(gameIcon);
		}else{
			// The download gets the visible icon view through the tag set above, plus the
			// position, the parent and the cached file name.
			ImageView gameIcon = (ImageView) imgGameIcons[position].getTag();
			if(gameIcon !=null){
				ImageUtils.downLoadAndSetBitmap(position,gameIcon,parent,fileName,game_img);
			}
		}
		// Claimed gifts always get an enabled "查看". Otherwise the button reads "已领取" (disabled)
		// when had is 1, "已领完" (disabled) when num is the string "0", and "领取" in every other
		// case.
		if (giftType == GrPersonCenterFrgmentGift.GIFTTYPE_ALREADY) {
			
			holder.getGift.setVisibility(View.VISIBLE);
			holder.getGift.setEnabled(true);
			holder.getGift.setText("查看");
		} else {
			holder.getGift.setVisibility(View.VISIBLE);

			if (data.getHad() == 1) {
				
				holder.getGift.setEnabled(false);
				holder.getGift.setText("已领取");
			} else {
				if (data.getNum().equals("0")) {
					
					holder.getGift.setEnabled(false);
					holder.getGift.setText("已领完");
				} else {

					holder.getGift.setEnabled(true);
					holder.getGift.setText("领取");
				}
			}
		}
		
		// A new listener on each bind, so data always refers to the item this row currently shows.
		holder.getGift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (giftType == GrPersonCenterFrgmentGift.GIFTTYPE_ALREADY) {
					
					String fileName = data.getGame_id()+"gift";
					// Reads the cached icon again, so the detail view gets null if the icon was
					// never saved.
					Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/SolsavioDownload/"+ fileName);
					
					 GrGiftFragmentDetail.getInstance(activity).addDataToFragment(data,bitmap,giftType,personHandler,activity);
                     // The detail singleton replaces everything in the fragment container.
                     fragment.removeAllViews();
                     fragment.addView(GrGiftFragmentDetail.getInstance(activity));
				} else {
					// A gift with is_bp 1 needs a bound phone; when the session's bindPhone is not
					// "1", the binding dialog opens instead of the claim.
					if (data.getIs_bp() == 1&& !GrBaseInfo.getInstance().getSessionObj(activity).getBindPhone().equals("1")) {

						GrBindingPhoneDialog dialog = GrBindingPhoneDialog.getInstance(activity,1);
                        dialog.show();
                        personHandler.sendEmptyMessage(100071);

					} else {
						// The behaviour report is sent before the code dialog opens, and
						// giftHandler receives the dialog's results.
						GrPlatform.sharedInstance().uploadSDKBehavior(activity, 34);
						GrGetGiftCodeDialog dialog = new GrGetGiftCodeDialog(activity,data, giftHandler);
						dialog.show();
                        personHandler.sendEmptyMessage(100071);
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds one row's child views so getView can reach them without searching again.
	 */
	class ViewHolder {
		ImageView gameIcon;
		TextView giftName;
		TextView giftSurplus;
		TextView giftDeadline;
		Button getGift;
	}


}
