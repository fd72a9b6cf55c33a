/*
 * Shows a message with confirm and cancel buttons whose behaviour depends on tipType. Types 1 and
 * 2 relabel the buttons for certification. For type 2, cancel, an outside touch and the back
 * handling show a toast instead of dismissing. Confirm always dismisses, and for types 0, 1 and 2
 * it sends a distinct what code to the caller's handler. onStart sizes the window and calls
 * setOnOutSideListener, whose onTouchOutside goes through the same dialogHide check as the back
 * key.
 */
package com.solsavio.gamesdk.dialog.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solsavio.gamesdk.base.GRR;
import com.solsavio.gamesdk.base.GrSmallDialog;
import com.solsavio.gamesdk.base.WeakHandler;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ToastUtils;

public class GrTipDialog extends GrSmallDialog {

  private String msg;
  private WeakHandler handler;
  /**
   * Only 0, 1 and 2 are handled. Any other value keeps the default labels, makes cancel do nothing
   * and makes confirm only dismiss.
   */
  private int tipType = 0;//2：进行实名认证，不可直接关闭

  public GrTipDialog(Activity activity, String message, WeakHandler handler, int type) {
    super(activity, GRR.style.solsavio_TipDialog);
    this.msg = message;
    this.handler = handler;
    this.tipType = type;
  }

  /**
   * Returns this for chaining. It changes the labels only if called before updata runs, while the
   * click handlers read tipType at click time.
   */
  public GrTipDialog setTipType(int tipType) {
    this.tipType = tipType;
    return this;
  }

  @Override
  public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    return inflater.inflate(
        GRR.layout.solsavio_tip_dialogfragment, null);
  }

  @Override
  protected void initView(View view) {
  }

  @Override
  protected void updata(View view) {
    TextView tvMsg = (TextView) view.findViewById(GRR.id.solsavio_tip_dialogfragment_msg);
    tvMsg.setText(msg);

    Button btnCancel = (Button) view.findViewById(GRR.id.solsavio_tip_dialogfragment_cancel_btn);
    Button btnConfirm = (Button) view.findViewById(GRR.id.solsavio_tip_dialogfragment_confirm_btn);

    if (this.tipType == 1 || this.tipType == 2) {
      btnConfirm.setText(GrRUtil.getString(getActivity(), "solsavio_certification_now"));
      btnCancel.setText(GrRUtil.getString(getActivity(), "solsavio_certification_cancel"));
    }

    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Type 2 keeps the dialog open and asks for certification by toast.
        if (tipType == 0 || tipType == 1) {
          dismiss();
        } else if (tipType == 2) {
          ToastUtils.toastShow(getActivity(),
              GrRUtil.getString(getActivity(), "solsavio_please_certification_now"));
        }
      }
    });

    btnConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Dismisses before sending, for every type. The handler is used without a null check, so
        // types 0 to 2 need one.
        dismiss();
        if (tipType == 0) {
          Message msg = new Message();
          msg.what = 10019;
          handler.sendMessage(msg);
        } else if (tipType == 1) {
          Message msg = new Message();
          msg.what = 10020;
          handler.sendMessage(msg);
        } else if (tipType == 2) {
          Message msg = new Message();
          msg.what = 100201;
          handler.sendMessage(msg);
        }
      }
    });
  }

  @Override
  public void onStart() {
    super.onStart();
    DisplayMetrics dm = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    int width = dm.widthPixels;
    int height = dm.heightPixels;
    // Landscape takes 55% of each side. Portrait takes 85% of the width and 37.5% of the height,
    // e.g. 1080x1920 gives 918x720.
    if (width > height) {
      this.getWindow().setLayout((int) (width * 0.55), (int) (height * 0.55));
    } else {
      this.getWindow().setLayout((int) (width * 0.85), (int) (height * 0.375));
    }
    this.setOnOutSideListener();
  }

  @Override
  public void onTouchOutside() {
    dialogHide();
  }

  /**
   * Shared by outside touches, back presses and the back key, so type 2 shows the reminder instead
   * of closing.
   */
  private void dialogHide() {
    if (tipType == 2) {
      ToastUtils
          .toastShow(getActivity(),
              GrRUtil.getString(getActivity(), "solsavio_please_certification_now"));
    } else {
      dismiss();
    }
  }

  @Override
  public void onBackPressed() {
    // super.onBackPressed runs before the type check, so whatever the base class does on back
    // happens first.
    super.onBackPressed();
    dialogHide();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returns false in both branches, so the key event is never reported as consumed here.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      dialogHide();
      return false;
    }
    return false;
  }

}
