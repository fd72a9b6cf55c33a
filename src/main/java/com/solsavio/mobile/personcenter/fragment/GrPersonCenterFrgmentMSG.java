/*
 * Shows the message list in one shared view and swaps in a detail view when a row is tapped.
 * getInstance hands out the shared view and detaches it from its old container. addData uses the
 * ListView that bindLayout sets, so bindLayout must run first. addData must also run before any
 * tap or reply arrives, because it supplies the adapter, the outer handler and the container that
 * onItemClick and msgHandler use. Replies with code 10015 replace the rows and are passed on to
 * the outer handler. A 10006 reply with ret 1 asks the server for the list again, and that answer
 * returns as 10015.
 */
package com.solsavio.mobile.personcenter.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrLinearLayout;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.personcenter.fragment.adapter.GrMsgFragmentAdapter;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.sdk.net.model.AlreadyReadJBean;
import com.solsavio.sdk.net.model.MsgFragmentJBean;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.Util;

import java.util.List;

public class GrPersonCenterFrgmentMSG extends GrLinearLayout implements AdapterView.OnItemClickListener {

    /**
     * One shared view across calls; getInstance creates it on first use, and again for another
     * Activity than the one it was built with.
     */
    private static GrPersonCenterFrgmentMSG personCenterFrgmentMSG;
    /**
     * Static, so it holds the data from the last addData call on any instance.
     */
    private static MsgFragmentJBean msgData;
    /**
     * The rows on screen. onItemClick indexes this list by position, so it is always replaced
     * together with the adapter's rows: in addData and again on a 10015 reply.
     */
    private List<MsgFragmentJBean.Datas> list;
    private GrMsgFragmentAdapter msgFragmentAdapter;
    private ListView msgList;
    private WeakHandler personHandler;
    private RelativeLayout fragment;
    private Activity activity;
    /**
     * Reply target for SystemService requests. It is also handed to the detail view, so that
     * view's replies arrive here.
     */
    private WeakHandler msgHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case 10015:
                    MsgFragmentJBean data = (MsgFragmentJBean) msg.obj;
                    list = data.getData();
                    // The adapter clears its rows before adding, so the new list replaces the old
                    // one instead of being appended to it.
                    msgFragmentAdapter.addData(list);
                    // A fresh Message is built because Android refuses to send a Message that is
                    // still being dispatched. personHandler is set by addData, so addData must
                    // have run before this point.
                    Message personMsg = new Message();
                    personMsg.what = msg.what;
                    personMsg.obj = data;
                    personHandler.sendMessage(personMsg);
                    break;
                case 10006:
                    // a message was marked as read: reload the message list
                    AlreadyReadJBean jBean = (AlreadyReadJBean) msg.obj;
                    if (jBean.getRet() == 1) {
                        // The reply is sent back to this handler as code 10015, which refreshes
                        // the rows above.
                        SystemService.getInstance().getMsgData(GrBaseInfo.getInstance().getAppId(getContext()),
                                Util.getDeviceParams(getContext()), msgHandler, 10015,
                                -10000,
                                GrBaseInfo.getInstance().getSessionObj(getContext()).getSessionid(),
                                GrAPI.getInstance().grGetAccount(getContext()),
                                GrAPI.getInstance().grGetUid(getContext()),
                                GrBaseInfo.getInstance().getChannelId(getContext()));
                    }
                    break;

            }
            return false;
        }
    });

    public GrPersonCenterFrgmentMSG(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * The view is rebuilt when the caller's Activity is not the Context it was built with, for
     * example a new Activity instance.
     */
    public static GrPersonCenterFrgmentMSG getInstance(Activity activity) {
        if (personCenterFrgmentMSG == null || personCenterFrgmentMSG.getContext() != activity) {
            personCenterFrgmentMSG = new GrPersonCenterFrgmentMSG(activity);
        }
        // A View can have only one parent, so this empties the old parent before the caller adds
        // the view elsewhere. Every child of that parent is removed, not just this view.
        if (personCenterFrgmentMSG.getParent() != null) {
            (((ViewGroup) personCenterFrgmentMSG.getParent())).removeAllViews();
        }
        return personCenterFrgmentMSG;
    }

    /**
     * Each call builds a new adapter, so the rows from an earlier call are dropped.
     */
    public void addData(MsgFragmentJBean msgFragmentJBean, WeakHandler handler, RelativeLayout fragment) {
        msgData = msgFragmentJBean;
        this.personHandler = handler;
        this.fragment = fragment;
        list = msgData.getData();
        msgFragmentAdapter = new GrMsgFragmentAdapter();
        msgList.setAdapter(msgFragmentAdapter);
        msgFragmentAdapter.addData(list);
    }

    @Override
    public View bindLayout(LayoutInflater inflater) {
        View layout = inflater.inflate(GrR.layout.gr_personcenter_msg_fragment, null);
        msgList = (ListView) layout.findViewById(GrR.id.gr_listview_fragment_msg);
        msgList.setOnItemClickListener(this);
        return layout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        GrAPI.getInstance().grUploadSDKBehavior(activity, 36);
        GrMsgFragmentDetail.getInstance(activity).addData(list.get(position), msgHandler, personHandler);
        fragment.removeAllViews();

        fragment.addView(GrMsgFragmentDetail.getInstance(activity));
        GrAPI.getInstance().grUploadSDKBehavior(activity, 37);
    }
}
