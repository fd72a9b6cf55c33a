/*
 * Shows the player's message list in a small dialog. When the base dialog calls updata, the
 * message data is requested from SystemService with msgHandler as the reply target. The handler
 * then swaps the spinner for the content area and mounts the shared GrPersonCenterFrgmentMSG view
 * with the data. The dialog is a process-wide singleton that dismiss and onDetachedFromWindow
 * reset to null, so the next getInstance builds a new one.
 */
package com.solsavio.gamesdk.widget.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solsavio.gamesdk.GrPlatform;
import com.solsavio.gamesdk.base.GRR;
import com.solsavio.gamesdk.base.GrSmallDialog;
import com.solsavio.gamesdk.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.gamesdk.net.model.MsgFragmentJBean;
import com.solsavio.gamesdk.net.service.SystemService;
import com.solsavio.gamesdk.personcenter.fragment.GrPersonCenterFrgmentMSG;
import com.solsavio.statistics.util.Util;
import com.solsavio.mobile.status.GrBaseInfo;

public class GrMsgDialog extends GrSmallDialog {

        private static final String TAG = "GrMsgDialogFragment";

        private static volatile GrMsgDialog instance;

        /**
         * Latest message data from any of the data replies. Case 100073 rebuilds the list from
         * this stored value.
         */
        private MsgFragmentJBean msgData;

        private ImageView logo,backBtn,closeBtn,logoBg;



        private LinearLayout progressBar;

        private RelativeLayout fragment;
        private ViewGroup.LayoutParams layoutParams;

        private WeakHandler msgHandler = new WeakHandler(new Handler
                .Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                // Whatever message arrives, including the -10000 failure reply, the spinner is
                // hidden and the content area is shown.
                fragment.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                switch (msg.what) {
				case -10000:
					break;

                // 10005 is the success code passed to getMsgData. The container is cleared before
                // the shared list view is filled with the data, the handler and the container, and
                // then added back.
                case 10005:
                    msgData = (MsgFragmentJBean) msg.obj;
                    fragment.removeAllViews();
                    GrPersonCenterFrgmentMSG.getInstance(getActivity())
                            .addData
                                    (msgData, msgHandler, fragment);
                    fragment.addView(GrPersonCenterFrgmentMSG.getInstance
                            (getActivity()));

                    break;

                // These replies only update the stored data and do not redraw the list.
                case 10006:
                    msgData = (MsgFragmentJBean) msg.obj;
                    break;

                case 10015:
                    msgData = (MsgFragmentJBean) msg.obj;
                    break;

                // Redraws the list from the stored msgData, so it shows whatever the last data
                // reply held.
                case 100073:
                    GrPersonCenterFrgmentMSG.getInstance(getActivity
                            ()).addData
                            (msgData, msgHandler, fragment);
                    fragment.removeAllViews();
                    fragment.addView(GrPersonCenterFrgmentMSG.getInstance
                            (getActivity()));
                    break;
                }

                return false;
            }
        });

		public GrMsgDialog(Activity context) {
			
			super(context);
			
		}
		
		/**
		 *	此方法为单例模式
		 */
		public static GrMsgDialog getInstance(Activity context) {
			// Unlike GrHomeDialog, the Activity is not compared here. A later call from another
			// Activity gets the old dialog until dismiss or detach clears the instance.
			if (null == instance) {
				synchronized (GrMsgDialog.class) {
					if (null == instance)
						instance = new GrMsgDialog(context);
				}
			}
			return instance;
		}

		@Override
		public void onStart() {
			onStart(0.9,0.9);
		}

		@Override
		public View bindLayout(LayoutInflater inflater,Bundle savedInstanceState) {

			View	view = inflater.inflate(GRR.layout.solsavio_msg, null);
			Log.i(TAG, "onCreateView");
			return view;
		}

		@Override
		protected void initView(View v) {

			int w = Util.GetScreenParams.getWidth(getActivity());
			int h = Util.GetScreenParams.getHeight(getActivity());
			// In landscape, the content area is a square-width box of h by 70% of h. For example,
			// 1920x1080 gives 1080x756. In portrait it takes the full width and 40% of the height:
			// for 1920 that is 768.
			if(w>h){
				setViewSize(new RelativeLayout.LayoutParams(h,h*7/10));
			}else{
				setViewSize(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,h*2/5));
			}


			logo = (ImageView) v.findViewById(GRR.id.solsavio_dialog_title_bar_logo);
			backBtn = (ImageView) v
					.findViewById(GRR.id.solsavio_dialog_title_bar_button_left);
			closeBtn = (ImageView) v
					.findViewById(GRR.id.solsavio_dialog_title_bar_button_right);
			logoBg = (ImageView) v.findViewById(GRR.id.solsavio_msg_part_logo);

			progressBar = (LinearLayout) v.findViewById(GRR.id.solsavio_ll_login_progress);

			fragment = (RelativeLayout) v.findViewById(GRR.id.solsavio_personcenter_fragment);
			// Applies the size chosen above. setViewSize must run first, or layoutParams would
			// still be null here.
			fragment.setLayoutParams(layoutParams);

			progressBar.setVisibility(View.VISIBLE);
			closeBtn.setVisibility(View.VISIBLE);
			backBtn.setVisibility(View.GONE);

			closeBtn.setOnClickListener(this);

		}


		@Override
		protected void updata(View v) {

            if (Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") ==
                    1) {
                logo.setImageResource(GRR.drawable.solsavio_login_logo_tab);
				logoBg.setVisibility(View.GONE);
            }

            // Replies go to msgHandler: 10005 on success and -10000 on failure. The session id,
            // account and uid identify whose messages to fetch.
            SystemService.getInstance().getMsgData(
					GrBaseInfo.getInstance().getAppId(getActivity()),
					Util.getDeviceParams(getActivity()),
                    msgHandler,
                    10005,
                    -10000,
					GrBaseInfo.getInstance().getSessionObj(getActivity()).getSessionid(),
					GrPlatform.sharedInstance().grGetAccount(getActivity()),
					GrPlatform.sharedInstance().grGetUid(getActivity()));
		}


		@Override
		public void onClick(View v) {
			if (v == closeBtn) {
				if (null != instance) {
					instance.dismiss();
				}
			}
		}
        private void setViewSize(ViewGroup.LayoutParams layoutParams){
            this.layoutParams = layoutParams;
            Log.i(TAG,"setViewSize");
        }



		@Override
		public void dismiss() {
			msgHandler.removeCallbacks(null);
			// Clearing the singleton on dismiss and on detach makes the next getInstance create a
			// new dialog, bound to the caller's Activity.
			instance = null;
			super.dismiss();
		}

		@Override
		public void onDetachedFromWindow() {
			instance = null;
			super.onDetachedFromWindow();
		}
	}
