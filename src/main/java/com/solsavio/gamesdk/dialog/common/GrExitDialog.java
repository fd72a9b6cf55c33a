/*
 * Shows an exit confirmation dialog sized to the screen, and reports a behavior code to GrPlatform
 * when it is shown and when either button is tapped. updata attaches click handlers to the buttons
 * that initView looked up, so it must run after initView. Confirming dismisses the dialog and then
 * passes 100001 to the GrExitListener. Cancelling only dismisses.
 */
package com.solsavio.gamesdk.dialog.common;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.solsavio.gamesdk.GrPlatform;
import com.solsavio.gamesdk.base.GRR;
import com.solsavio.gamesdk.base.GrDialog;
import com.solsavio.statistics.util.GrRUtil;

public class GrExitDialog extends GrDialog {

  /**
   * Supplied by the caller and called on confirm without a null check, so it must not be null.
   */
  private GrExitListener exitListener;
  private Button btnExitCancel;
  private Button btnExitSure;

  public GrExitDialog(Activity activity, GrExitListener exitListener) {
    super(activity);
    this.exitListener = exitListener;
  }

  @Override
  public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    return inflater.inflate(
        GrRUtil.getLayout(getActivity(), "solsavio_exit_fragment"), null);
  }

  @Override
  protected void initView(View view) {
    btnExitSure = (Button) view.findViewById(GRR.id.solsavio_exit_sure);
    btnExitCancel = (Button) view.findViewById(GRR.id.solsavio_exit_cencal);
  }

  @Override
  protected void updata(View view) {
    // 确定退出
    btnExitSure.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        GrPlatform.sharedInstance().uploadSDKBehavior(getActivity(), 47);
        dismiss();
        // Dismisses before notifying, so the listener runs with the dialog already closed.
        exitListener.exitSuccess(100001);
      }
    });
    // 取消退出
    btnExitCancel.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        GrPlatform.sharedInstance().uploadSDKBehavior(getActivity(), 46);
        dismiss();
      }
    });
  }

  // 设置Dialog 的参数
  @Override
  public void onStart() {
    super.onStart();
    DisplayMetrics dm = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    int width = dm.widthPixels;
    int height = dm.heightPixels;
    // Landscape gets half of each dimension. Portrait gets 80% of the width and 30% of the height,
    // e.g. 1080x1920 gives 864x576.
    if (width > height) {
      this.getWindow().setLayout((int) (width * 0.5), (int) (height * 0.5));
    } else {
      this.getWindow().setLayout((int) (width * 0.8), (int) (height * 0.3));
    }
  }

  @Override
  public void show() {
    super.show();
    // The behavior code is sent only after super.show() has returned.
    GrPlatform.sharedInstance().uploadSDKBehavior(getActivity(), 45);
  }

  public interface GrExitListener {

    public void exitSuccess(int code);
  }

}
