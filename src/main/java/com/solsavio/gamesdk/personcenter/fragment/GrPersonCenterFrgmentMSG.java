/*
 * Shows the message list and opens a tapped message in the detail view inside the host layout. It
 * owns msgHandler, which the detail view uses for the read-mark reply. A successful reply (10006
 * with ret 1) triggers a fresh list request, and the list reply (10015) refills the adapter and is
 * passed on to personHandler. list is replaced on each refresh so positions in onItemClick match
 * what the adapter shows.
 */
package com.solsavio.gamesdk.personcenter.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solsavio.gamesdk.GrPlatform;
import com.solsavio.gamesdk.base.GRR;
import com.solsavio.gamesdk.base.GrLinearLayout;
import com.solsavio.gamesdk.base.WeakHandler;
import com.solsavio.gamesdk.net.model.AlreadyReadJBean;
import com.solsavio.gamesdk.net.model.MsgFragmentJBean;
import com.solsavio.gamesdk.net.service.SystemService;
import com.solsavio.gamesdk.personcenter.fragment.adapter.GrMsgFragmentAdapter;
import com.solsavio.statistics.util.Util;
import com.solsavio.mobile.status.GrBaseInfo;

import java.util.List;

public class GrPersonCenterFrgmentMSG extends GrLinearLayout implements AdapterView.OnItemClickListener  {
	private static GrPersonCenterFrgmentMSG grPersonCenterFrgmentMSG;
	private Activity activity;
	private ListView msgList;
	private GrMsgFragmentAdapter msgFragmentAdapter;
	private WeakHandler personHandler;
	private List<MsgFragmentJBean.Datas> list;
	private RelativeLayout fragment;
	/**
	 * Keeps one static instance, rebuilt only for a different activity and detached from any old
	 * parent so the caller can add it again.
	 */
	public static GrPersonCenterFrgmentMSG getInstance(Activity activity) {
		if(grPersonCenterFrgmentMSG == null || grPersonCenterFrgmentMSG.getContext() != activity) {
			grPersonCenterFrgmentMSG = new GrPersonCenterFrgmentMSG(activity);
		}

		if(grPersonCenterFrgmentMSG.getParent() != null) {
			((ViewGroup) grPersonCenterFrgmentMSG.getParent()).removeAllViews();
		}

		return grPersonCenterFrgmentMSG;
	}

	public GrPersonCenterFrgmentMSG(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * Needs bindLayout to have run first so msgList is set; each call installs a new adapter
	 * rather than updating the old one.
	 */
	public void addData(MsgFragmentJBean msgFragmentJBean, WeakHandler personHandler, RelativeLayout fragment){
		this.personHandler = personHandler;
		this.fragment = fragment;
		list = msgFragmentJBean.getData();
		msgFragmentAdapter = new GrMsgFragmentAdapter();
		msgList.setAdapter(msgFragmentAdapter);
		msgFragmentAdapter.addData(list);
	}

	@Override
	protected View bindLayout(LayoutInflater inflater) {
		View msg_view = inflater.inflate(GRR.layout.solsavio_personcenter_msg_fragment, null);
		msgList = (ListView) msg_view.findViewById(GRR.id.solsavio_listview_fragment_msg);
		msgList.setOnItemClickListener(this);
		return msg_view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Behavior codes 36 and 37 are reported before and after the switch to the detail view.
		GrPlatform.sharedInstance().uploadSDKBehavior(activity,36);
		// msgHandler is passed so that the read-mark reply returns to this screen.
		GrMsgFragmentDetail.getInstance(activity).addData(list.get(position),msgHandler,personHandler);
		fragment.removeAllViews();
		fragment.addView(GrMsgFragmentDetail.getInstance(activity));
		GrPlatform.sharedInstance().uploadSDKBehavior(activity,37);
	}

	// 处理消息列表和已读回调
	private WeakHandler msgHandler = new WeakHandler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 10015:
					MsgFragmentJBean msgBean = (MsgFragmentJBean) msg.obj;
					list = msgBean.getData();
					msgFragmentAdapter.addData(list);
					// A new Message is forwarded because the one being handled cannot be sent
					// again.
					Message msgs = new Message();
					msgs.what = msg.what;
					msgs.obj = msgBean;
					personHandler.sendMessage(msgs);
					break;

				case 10006:
					AlreadyReadJBean alreadyReadJBean = (AlreadyReadJBean) msg.obj;
					// Any ret other than 1 leaves the list as it was.
					if (alreadyReadJBean.getRet() == 1) {
						SystemService.getInstance().getMsgData(GrBaseInfo.getInstance().getAppId(getContext()), Util.getDeviceParams(getContext()), msgHandler, 10015, -10000, GrBaseInfo.getInstance().getSessionObj(getContext()).getSessionid() , GrPlatform.sharedInstance().grGetAccount(getContext()), GrPlatform.sharedInstance().grGetUid(getContext()));
					}
					break;
				default:
					break;
			}
			return false;
		}

	});
}
