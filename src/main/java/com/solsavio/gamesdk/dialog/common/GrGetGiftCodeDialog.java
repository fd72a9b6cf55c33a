/*
 * Shows a gift code and lets the user copy it to the clipboard, fetching the code from the server
 * when the caller passes a handler. The constructor stores the code and hd values in static
 * fields. updata renders the code as coloured HTML and, when a handler was given, calls
 * SystemService with giftPopHandler as the reply target. That callback swaps the loading panel for
 * the title and code panels and shows the fetched code, or shows a toast when ret is not "1". The
 * copy button puts the current static code on the clipboard and closes the dialog.
 */
package com.solsavio.gamesdk.dialog.common;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsavio.gamesdk.GrPlatform;
import com.solsavio.gamesdk.base.GRR;
import com.solsavio.gamesdk.base.GrDialog;
import com.solsavio.gamesdk.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.gamesdk.net.model.GiftCodeJBean;
import com.solsavio.gamesdk.net.model.GiftFragmentJBean;
import com.solsavio.gamesdk.net.service.SystemService;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;
import com.solsavio.mobile.status.GrBaseInfo;

public class GrGetGiftCodeDialog extends GrDialog {

  private TextView giftCodeTv, giftNameTv;
  private RelativeLayout relatGettingCode, relatGiftCode, relatGiftTitle;
  /**
   * Static, so one value is shared by every instance; the constructor, the fetch callback and the
   * copy button all read or write it.
   */
  private static String giftCodeStr;
  private Button btnCopy;
  private static String giftHDStr;
  /**
   * A message with what 0 is ignored. Any other message carrying a GiftCodeJBean in obj updates
   * the views, and the panels switch only when the returned code is non-null; a null code leaves
   * the loading panel showing.
   */
  private WeakHandler giftPopHandler = new WeakHandler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      if (msg.what == 0) {
        return false;
      } else {
        if (msg.obj != null) {
          GiftCodeJBean data = (GiftCodeJBean) msg.obj;
          giftCodeStr = data.getCode();
          if (giftCodeStr != null) {
            relatGettingCode.setVisibility(View.GONE);
            relatGiftTitle.setVisibility(View.VISIBLE);
            relatGiftCode.setVisibility(View.VISIBLE);
            // When ret is not "1" the panels still switch, but the code text keeps what updata set
            // and a failure toast is shown.
            if (data.getRet().equals("1")) {
              giftCodeTv.setText(data.getCode());
            } else {
              ToastUtils.toastShow(getActivity(), "领取失败！");
            }
          }
        }
      }
      return false;
    }
  });
  private ImageView icon;
  private WeakHandler giftHandler;

  // 构造方法
  public GrGetGiftCodeDialog(Activity activity, GiftFragmentJBean.GiftDatas data, WeakHandler handler) {
    super(activity);
    // Overwrites the shared static values, so a newer dialog replaces what an older one shows and
    // copies.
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
    // Landscape uses 75% of the width and portrait 90%, with height wrapping content; a 1920-wide
    // landscape screen gives 1440.
    if (width > height) {
      this.getWindow().setLayout((int) (width * 0.75), LinearLayout.LayoutParams.WRAP_CONTENT);
      Log.i("solsavio", "width = " + width + ", height = " + height);
    } else {
      this.getWindow().setLayout((int) (width * 0.9), LinearLayout.LayoutParams.WRAP_CONTENT);
    }
  }

  @Override
  public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
    View contentView = inflater.inflate(GRR.layout.solsavio_getgiftcode_pop,
        null);
    return contentView;
  }

  @Override
  protected void initView(View view) {
    relatGettingCode = (RelativeLayout) view.findViewById(GRR.id.solsavio_relat_getgift_getting);
    relatGiftCode = (RelativeLayout) view.findViewById(GRR.id.solsavio_relat_giftcode);
    relatGiftTitle = (RelativeLayout) view.findViewById(GRR.id.solsavio_relat_gifttitle);
    icon = (ImageView) view.findViewById(GRR.id.solsavio_img_icon_giftdetail);
    giftNameTv = (TextView) view.findViewById(GRR.id.solsavio_giftname_detail);
    giftCodeTv = (TextView) view.findViewById(GRR.id.solsavio_giftcode);
    btnCopy = (Button) view.findViewById(GRR.id.solsavio_getgiftcode_copy);
    // Back presses and outside taps cannot close it; in this class only the copy button calls
    // dismiss.
    setCancelable(false);
  }

  @Override
  protected void updata(View view) {
    // With no code yet, only the loading panel is visible until the server reply switches the
    // panels.
    if (giftCodeStr == null) {
      relatGettingCode.setVisibility(View.VISIBLE);
      relatGiftTitle.setVisibility(View.GONE);
      relatGiftCode.setVisibility(View.GONE);
    }
    String codeHtml = "<font color=#484848>兑换码：</font><font color=#46C0FF>" + giftCodeStr + "</font>";
    // The overload of Html.fromHtml that takes a flag exists only from API 24 (N), hence the
    // version check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      giftCodeTv.setText(Html.fromHtml(codeHtml, Html.FROM_HTML_MODE_LEGACY));
    } else {
      giftCodeTv.setText(Html.fromHtml(codeHtml));
    }

    btnCopy.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        //这里是赋值操作
        cmb.setPrimaryClip(ClipData.newPlainText("kkk", giftCodeStr));
        Toast.makeText(getActivity(), "复制成功！", Toast.LENGTH_SHORT).show();
        dismiss();
      }
    });
    // The caller's handler only acts as a switch here: when it is null no fetch is made and the
    // constructor's code stays as shown.
    if (giftHandler != null) {
      SystemService
          .getInstance()
          .getGiftCodeData(GrBaseInfo.getInstance().getAppId(this.getActivity()),
              Util.getDeviceParams(this.getActivity()), giftHDStr,
              GrBaseInfo.getInstance().getSessionObj(this.getActivity()).getSessionid(), giftPopHandler, 10013, -10000,
              GrPlatform.sharedInstance().grGetAccount(getActivity()),
              GrPlatform.sharedInstance().grGetUid(getActivity()));
    }

  }
}
