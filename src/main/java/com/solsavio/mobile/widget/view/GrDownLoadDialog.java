/*
 * updata starts getDownLoadData with downLoadHandler and the codes 10008 and -10000. The handler
 * runs on the main looper, hides the spinner for any message and fills the list only when a 10008
 * reply carries data. It uses progressBar and downLoadList, which initView sets. Only the close
 * button acts; the back button is hidden.
 */
package com.solsavio.mobile.widget.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.personcenter.fragment.adapter.GrDownLoadFragmentAdapter;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.sdk.net.model.DownLoadFragmentJBean;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.Util;

/**
 * Downloads, the float menu's entry beside messages and gifts: the games the server offers
 * (getDownLoadData), one row each through GrDownLoadFragmentAdapter.
 */
public class GrDownLoadDialog extends GrSmallDialog {

	private ImageView backBtn, closeBtn;
	private LinearLayout progressBar;
	private ListView downLoadList;
	/**
	 * 10008 carries the list; -10000 (no answer) only hides the spinner.
	 */
	private Handler downLoadHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The spinner goes away for every reply, including failures and empty data.
			progressBar.setVisibility(View.GONE);
			// Only a 10008 message whose bean and data list are both non-null fills the list; any
			// other message leaves the list untouched.
			if (msg.what == 10008 && msg.obj != null && ((DownLoadFragmentJBean) msg.obj).getData() != null) {
				// A new adapter replaces any earlier one, so a second reply shows only its own
				// games.
				GrDownLoadFragmentAdapter adapter = new GrDownLoadFragmentAdapter();
				downLoadList.setAdapter(adapter);
				adapter.addData(((DownLoadFragmentJBean) msg.obj).getData(), getActivity());
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	public GrDownLoadDialog(Activity activity) {
		super(activity);
	}

	@Override
	public void onStart() {
		onStart(0.9, 0.9);
	}

	@Override
	protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		// The layout is looked up by name at runtime through GrRUtil.
		return inflater.inflate(GrRUtil.getLayout(getActivity(), "gr_download"), null);
	}

	@Override
	protected void initView(View view) {
		backBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_left);
		closeBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_right);
		progressBar = (LinearLayout) view.findViewById(GrR.id.gr_ll_login_progress);
		// The list id is resolved by name through GrRUtil, while the title bar and spinner ids
		// come from GrR.id.
		downLoadList = (ListView) view.findViewById(GrRUtil.getId(getActivity(), "gr_listview_fragment_download"));
		// Back is hidden and gets no listener; only close is wired to onClick.
		backBtn.setVisibility(View.GONE);
		closeBtn.setOnClickListener(this);
	}

	@Override
	protected void updata(View view) {
		// 10008 must match the code the handler checks; the list arrives through the handler, not
		// as a return value.
		SystemService.getInstance().getDownLoadData(GrBaseInfo.getInstance().getAppId(getActivity()),
				Util.getDeviceParams(getActivity()), downLoadHandler, 10008, -10000,
				GrBaseInfo.getInstance().getChannelId(getActivity()));
	}

	@Override
	public void onClick(View v) {
		// Compared by identity with the close button; clicks from any other view are ignored.
		if (v == closeBtn) {
			dismiss();
		}
	}
}
