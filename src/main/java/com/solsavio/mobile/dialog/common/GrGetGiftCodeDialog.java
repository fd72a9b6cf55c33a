/*
 * Shows a gift's redeem code and copies it to the clipboard. When a handler is passed, updata also
 * fetches the code from SystemService with the gift's hd value and the current session, passing
 * giftPopHandler with 10013 and -10000. Until a code is known, the "getting" panel is shown in
 * place of the title and code panels. giftPopHandler swaps the panels back once a reply carries a
 * code, and redraws the code text when ret is 1. The window is sized by orientation and cannot be
 * cancelled.
 */
package com.solsavio.mobile.dialog.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrDialog;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.sdk.net.model.GiftCodeJBean;
import com.solsavio.sdk.net.model.GiftFragmentJBean;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

/**
 * Shows a gift code, fetching it from the server first when a handler is passed (a gift that is
 * being taken now).
 */
public class GrGetGiftCodeDialog extends GrDialog {

	private TextView giftCodeTv;
	private RelativeLayout relatGettingCode, relatGiftCode, relatGiftTitle;
	private String giftCodeStr;
	private String giftHDStr;
	private Button btnCopy;
	/**
	 * Only checked for null, as the switch that makes updata fetch the code; replies go to
	 * giftPopHandler, not to this handler.
	 */
	private WeakHandler giftHandler;

	private WeakHandler giftPopHandler = new WeakHandler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// -10000 is the failure value handed to getGiftCodeData in updata.
			if (msg.what == -10000) {
				ToastUtils.toastShow(getActivity(), "领取失败！");
			} else if (msg.obj != null) {
				GiftCodeJBean data = (GiftCodeJBean) msg.obj;
				// The panels switch whenever a code arrives, even when ret is not 1; the code text
				// is redrawn only for ret 1.
				if (data.getCode() != null) {
					giftCodeStr = data.getCode();
					relatGettingCode.setVisibility(View.GONE);
					relatGiftTitle.setVisibility(View.VISIBLE);
					relatGiftCode.setVisibility(View.VISIBLE);
				}
				// ret is compared in its string form, so any value that prints as 1 counts as
				// success.
				if ("1".equals(data.getRet() + "")) {
					showCode();
				} else {
					ToastUtils.toastShow(getActivity(), "领取失败！");
				}
			}
			return false;
		}
	});

	public GrGetGiftCodeDialog(Activity activity, GiftFragmentJBean.GiftDatas data, WeakHandler handler) {
		super(activity);
		giftCodeStr = data.getCode();
		giftHDStr = data.getHd();
		giftHandler = handler;
	}

	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// Landscape uses 75% of the width and portrait 90%; the height always wraps the content.
		if (width > height) {
			this.getWindow().setLayout((int) (width * 0.75), LinearLayout.LayoutParams.WRAP_CONTENT);
		} else {
			this.getWindow().setLayout((int) (width * 0.9), LinearLayout.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(GrR.layout.gr_getgiftcode_pop, null);
	}

	@Override
	protected void initView(View view) {
		relatGettingCode = (RelativeLayout) view.findViewById(GrR.id.gr_relat_getgift_getting);
		relatGiftCode = (RelativeLayout) view.findViewById(GrR.id.gr_relat_giftcode);
		relatGiftTitle = (RelativeLayout) view.findViewById(GrR.id.gr_relat_gifttitle);
		giftCodeTv = (TextView) view.findViewById(GrR.id.gr_giftcode);
		btnCopy = (Button) view.findViewById(GrR.id.gr_getgiftcode_copy);
		// Back and outside touches cannot close the dialog, so the copy button is the only way
		// out.
		setCancelable(false);
	}

	@Override
	protected void updata(View view) {
		// A gift without a code, one being taken now, starts on the getting panel; showCode still
		// runs, but its panel stays hidden until a code arrives.
		if (giftCodeStr == null) {
			relatGettingCode.setVisibility(View.VISIBLE);
			relatGiftTitle.setVisibility(View.GONE);
			relatGiftCode.setVisibility(View.GONE);
		}
		showCode();

		btnCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				// giftCodeStr is read at click time, so a code fetched after the dialog opened is
				// the one copied.
				cmb.setPrimaryClip(ClipData.newPlainText("giftcode", giftCodeStr));
				Toast.makeText(getActivity(), "复制成功！", Toast.LENGTH_SHORT).show();
				dismiss();
			}
		});
		if (giftHandler != null) {
			SystemService.getInstance().getGiftCodeData(GrBaseInfo.getInstance().getAppId(getActivity()),
					Util.getDeviceParams(getActivity()), giftHDStr,
					GrBaseInfo.getInstance().getSessionObj(getActivity()).getSessionid(), giftPopHandler, 10013, -10000,
					GrAPI.getInstance().grGetAccount(getActivity()),
					GrAPI.getInstance().grGetUid(getActivity()),
					GrBaseInfo.getInstance().getChannelId(getActivity()));
		}
	}

	private void showCode() {
		// The label and the code get separate colors through HTML font tags.
		String code = "<font color=#484848>兑换码：</font><font color=#46C0FF>" + giftCodeStr + "</font>";
		// The fromHtml overload with flags exists from API 24 (N); older systems use the
		// one-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			giftCodeTv.setText(Html.fromHtml(code, Html.FROM_HTML_MODE_LEGACY));
		} else {
			giftCodeTv.setText(Html.fromHtml(code));
		}
	}
}
