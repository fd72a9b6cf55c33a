package com.solsavio.game.sdk.connect;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.status.GrBaseInfo;

/**
 * Handles the own-platform login dialog result. -100 and unknown codes are ignored, and -1 reports
 * a cancel to the game.
 */
class GrConnectSDK$6$1 extends SolsaVioCallBackListener.OnLoginProcessListener {
    final GrConnectSDK$6 this$1;

    GrConnectSDK$6$1(GrConnectSDK$6 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void finishLoginProcess(int cpCode) {
        switch (cpCode) {
            case -100:
                return;
            case -1:
                GrConnectSDK.access$300().onLoginCancel();
                return;
            case 0:
                // Code 0 shows the progress dialog and sends the session's login JSON with
                // platflag "1".
                GrConnectSDK.access$700(this.this$1.this$0, this.this$1.val$activity, "正在登陆游戏服务器，请稍后");
                String loginJson = GrConnectSDK.access$900(this.this$1.this$0, GrBaseInfo.gSessionObj.getUname(), GrBaseInfo.gSessionObj.getSessionid(), GrConnectSDK.access$800(this.this$1.this$0), this.this$1.this$0.agentId, this.this$1.this$0.siteId, "1");
                GRSDK.getInstance().onLoginResult(loginJson, this.this$1.val$activity);
                return;
            default:
                return;
        }
    }

    /**
     * Clears the token fields in place before GRSDK.onLogout, so logout handlers already see an
     * empty token.
     */
    @Override
    public void finishLogoutProcess(int cpCode) {
        if (GRSDK.getInstance().getUToken() != null) {
            GRSDK.getInstance().getUToken().setExtension(null);
            GRSDK.getInstance().getUToken().setSdkUserID(null);
            GRSDK.getInstance().getUToken().setSdkUsername(null);
            GRSDK.getInstance().getUToken().setSuc(false);
            GRSDK.getInstance().getUToken().setToken(null);
            GRSDK.getInstance().getUToken().setUserID(0);
            GRSDK.getInstance().getUToken().setUsername(null);
        }
        GRSDK.getInstance().onLogout();
    }
}
