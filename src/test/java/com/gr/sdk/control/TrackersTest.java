package com.gr.sdk.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.solratix.kdxjl.mobile.sgxjl.AppDriver;
import com.solratix.kdxjl.mobile.sgxjl.FreshSandboxRunner;
import com.solratix.kdxjl.mobile.sgxjl.MainActivity;
import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRSDKParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.gamesdk.activity.GrWebReActivity;
import com.solsavio.gamesdk.dialog.GrPayDialog;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrPlatformApplication;
import com.solsavio.mobile.dialog.GrLoginDialog;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * A sandbox of its own per test keeps tracker singletons and the static AppLog and
 * GameReportHelper event lists apart.
 */
@RunWith(FreshSandboxRunner.class)
public class TrackersTest {

    /** Every event line the in-house tracker has uploaded so far. */
    private static String uploaded() {
        // Bodies are joined in arrival order. Fields are separated by backticks, so searches end a
        // field with ` to avoid matching a longer value.
        StringBuilder all = new StringBuilder();
        for (StandInServer.Received r : StandInServer.received("/tagent/upload")) {
            all.append(r.body);
        }
        return all.toString();
    }

    @Test
    public void activationIsPostedOnceFromTheStart() throws Exception {
        // the third-party start also inits the second UI, which posted an activation of its own
        AppDriver.start("0");
        // The 1.5 s gives a late second activation time to arrive before the count.
        AppDriver.idle(1500);

        List<StandInServer.Received> activations = StandInServer.received("/tongji.php");
        assertEquals(1, activations.size());
        assertEquals("android", activations.get(0).params.get("os"));
    }

    @Test
    public void foregroundTimeOfTheWholeStayReachesTheTrackerServerAfterThePlayerLeaves() throws Exception {
        MainActivity activity = AppDriver.start("1");

        // the foreground tracker's minute ticks count the time on screen (by the wall clock, which the
        // looper's clock does not move); the player leaves, the next tick reports the stay, the next
        // upload run sends it
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        AppDriver.idle(300);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        AppDriver.idle(300);
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        AppDriver.idle(300);
        // Another 30 s brings the upload run that sends the reported stay.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        AppDriver.waitFor(() -> uploaded().contains("ev_nm=foreground`"));

        String upload = uploaded();
        // Every upload starts with the app id, app name and channel fields in this order.
        assertTrue(upload, upload.startsWith("app_id=100005`app_nm=sgxjl`ch=67`"));
        // one session: both ticks and the pause
        String interval = MainActivity.class.getName() + ":[1-9]\\d*:\\d+\\|";
        // (?s) lets .* cross line breaks between uploads. Each interval is "class:start:end|" with
        // a non-zero start, and the three must be adjacent.
        assertTrue(upload, upload.matches("(?s).*ev_nm=foreground`dur=[1-9]\\d*`log=(" + interval + "){3}`.*"));
    }

    @Test
    public void crashReportingHoldsTheSignedInUser() throws Exception {
        MainActivity activity = AppDriver.start("1");
        // The crash reporter is set up from the app config when the app starts.
        assertEquals("bugly_app_id_placeholder", CrashReport.appId);

        GrAPI.getInstance().grLogin(activity);
        GrLoginDialog login = AppDriver.dialog(GrLoginDialog.class);
        TextView account = (TextView) AppDriver.view(login, "gr_account_login_account");
        AppDriver.waitFor(() -> account.getText().length() > 0);
        AppDriver.click(login, "gr_cbox_showpwd");
        AppDriver.click(login, "gr_account_login_log");
        AppDriver.waitFor(() -> AppDriver.pageResult(activity).startsWith("window.onGrSDKResult('login'"));

        // The crash reporter's user id must equal the account the login dialog showed.
        assertEquals(account.getText().toString(), CrashReport.userId);
    }

    @Test
    public void signUpAndPayReachTheTrackerServer() throws Exception {
        MainActivity activity = AppDriver.start("0");
        signUpOnTheThirdPartyScreen(activity);
        payByWebCashier(activity);

        // 31 s brings the tracker's upload run after both events are queued.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        AppDriver.waitFor(() -> uploaded().contains("ev_nm=pay`"));
        String upload = uploaded();
        // Registration is type mobile on the third-party screen. Both events carry suc=1.
        assertTrue(upload, upload.contains("ev_nm=register`suc=1`type=mobile`ev_vl=1`"));
        // amt is the price in yuan as set in payByWebCashier (6).
        assertTrue(upload, upload.contains("ev_nm=pay`amt=6`suc=1`ev_vl=1`"));
    }

    /**
     * The app as the manifest names it, whose SDK params are the asset's with another ad SDK type: 1 (toutiao). The
     * type is read from the asset alone, which a test cannot swap, so the params are set between attach and create.
     */
    public static class TouTiaoApplication extends GrPlatformApplication {
        @Override
        public void onCreate() {
            Properties asset = new Properties();
            try (InputStream in = getAssets().open("solsavio_developer_config.properties")) {
                asset.load(in);
            } catch (IOException e) {
                // A missing asset fails the test at once rather than starting the SDK with empty
                // params.
                throw new AssertionError(e);
            }
            Map<String, String> params = new HashMap<>();
            for (String key : asset.stringPropertyNames()) {
                // Properties.load keeps trailing blanks in values, so they are trimmed here.
                params.put(key, asset.getProperty(key).trim());
            }
            // Only the ad SDK type differs from the asset; every other param is the asset's own.
            params.put("SOLSAVIO_INIT_SDK_TYPE", "1");
            GRSDK.getInstance().developInfo = new GRSDKParams(params);
            super.onCreate();
        }
    }

    @Test
    @Config(application = TouTiaoApplication.class)
    public void withTheTouTiaoTypeSignUpAndPayReachItsSdk() throws Exception {
        MainActivity activity = AppDriver.start("0");
        String account = signUpOnTheThirdPartyScreen(activity);
        String order = payByWebCashier(activity);

        // The registration name is "高热游戏-" plus the account. The purchase carries the order id,
        // count 1, success and amount 6.
        assertEquals("[onEventRegister [高热游戏-" + account + ", true], onEventPurchase [null, null, " + order
                + ", 1, null, null, true, 6]]", GameReportHelper.events.toString());

        // the player leaves the game and comes back
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
        // Exactly two calls: a third, or a different order, means the lifecycle hooks called
        // AppLog more than once.
        assertEquals(2, AppLog.events.size());
        assertTrue(AppLog.events.toString(), AppLog.events.get(0).startsWith("onPause") && AppLog.events.get(1).startsWith("onResume"));
    }

    /** Fast-registers a new account on the third-party login screen and signs in with it; returns the account. */
    private static String signUpOnTheThirdPartyScreen(MainActivity activity) throws Exception {
        GrAPI.getInstance().grLogin(activity);
        com.solsavio.gamesdk.dialog.GrLoginDialog login = AppDriver.dialog(com.solsavio.gamesdk.dialog.GrLoginDialog.class);
        TextView account = (TextView) AppDriver.view(login, "solsavio_account_login_account");
        AppDriver.waitFor(() -> account.getText().length() > 0);
        CheckBox agree = (CheckBox) AppDriver.view(login, "solsavio_cbox_showpwd");
        // The box toggles, so clicking it when already checked would uncheck it.
        if (!agree.isChecked()) {
            agree.performClick();
        }
        AppDriver.click(login, "solsavio_account_login_log");
        AppDriver.waitFor(() -> AppDriver.pageResult(activity).startsWith("window.onGrSDKResult('login'"));
        return account.getText().toString();
    }

    /**
     * Reports the role as the game page does, then buys 6 yuan through the web cashier, where the player pays
     * (the stand-in billing marks the order paid) and closes it; waits until the SDK's later order check tells
     * the game. Returns the order id.
     */
    private static String payByWebCashier(MainActivity activity) throws Exception {
        GRUserExtraData role = new GRUserExtraData();
        // dataType 3 is the report after entering a server; the web cashier payment relies on it.
        role.setDataType(3);
        role.setServerID("1");
        role.setServerName("一区");
        role.setRoleID("r1");
        role.setRoleName("勇者");
        role.setRoleLevel("1");
        role.setMoneyNum("60");
        GrAPI.getInstance().grSubmitExtendData(activity, role);
        // Gives the role report time to reach the server before the order is made.
        AppDriver.idle(200);

        GRPayParams params = new GRPayParams();
        params.setPrice(6);
        params.setBuyNum(1);
        params.setProductId("p60");
        params.setProductName("60元宝");
        params.setProductDesc("60元宝");
        params.setRoleId("r1");
        params.setRoleName("勇者");
        params.setRoleLevel("1");
        params.setServerId("1");
        params.setServerName("一区");
        params.setVip("0");
        GrAPI.getInstance().grPay(activity, params);
        GrPayDialog pay = AppDriver.dialog(GrPayDialog.class);
        // The order id is the server's latest, read right after the pay dialog shows and before
        // any other order can be made.
        String order = StandInServer.lastOrderId();
        AppDriver.click(pay, "solsavio_pay_solsavio_layout_wechat");
        // The cashier is only asked for here; it is built from the started intent below, because
        // Robolectric starts nothing by itself.
        AppDriver.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        GrWebReActivity cashier = Robolectric.buildActivity(GrWebReActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The order is marked paid before the cashier closes, so the SDK's later order check finds
        // it paid.
        StandInServer.markPaid(order);
        AppDriver.idle(600); // a player's pace: taps closer than 500 ms apart count as one
        cashier.findViewById(cashier.getResources().getIdentifier("solsavio_web_recharge_close", "id", cashier.getPackageName())).performClick();

        // 31 s passes the SDK's delayed order check, which comes some 20 s after the close.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        // '-62' is what the game receives for an order marked paid; ThirdPartyCenterTest sees
        // '-61' for an unpaid one.
        AppDriver.waitFor(() -> AppDriver.pageResult(activity).equals("window.onGrSDKResult('pay', '-62')"));
        return order;
    }
}
