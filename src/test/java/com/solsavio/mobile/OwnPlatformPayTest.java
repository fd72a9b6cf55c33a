/*
 * Robolectric tests that drive the SDK's pay, role-data, logout and exit flows from a started
 * MainActivity against StandInServer. They check the dialogs shown, the intents started, the
 * requests the server recorded and the result string the game page receives. Flows that need an
 * account first sign one in through the login dialog, then call GrAPI and poll with waitFor.
 * useChannel writes the manifest key that decides which pay dialog grPay shows. installApp makes
 * pay-app packages look installed, payParams builds one fixed order, and nextWebPayPage polls for
 * the web pay page the dialogs start.
 */
package com.solsavio.mobile;

import static com.solratix.kdxjl.mobile.sgxjl.AppDriver.click;
import static com.solratix.kdxjl.mobile.sgxjl.AppDriver.dialog;
import static com.solratix.kdxjl.mobile.sgxjl.AppDriver.idle;
import static com.solratix.kdxjl.mobile.sgxjl.AppDriver.pageResult;
import static com.solratix.kdxjl.mobile.sgxjl.AppDriver.texts;
import static com.solratix.kdxjl.mobile.sgxjl.AppDriver.view;
import static com.solratix.kdxjl.mobile.sgxjl.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.solratix.kdxjl.mobile.sgxjl.AppDriver;
import com.solratix.kdxjl.mobile.sgxjl.FreshSandboxRunner;
import com.solratix.kdxjl.mobile.sgxjl.MainActivity;
import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.activity.GrWebReActivity;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.dialog.GrLoginDialog;
import com.solsavio.mobile.dialog.GrPayDialog;
import com.solsavio.mobile.dialog.GrPayVivoDialog;
import com.solsavio.mobile.dialog.GrPayXiaomiDialog;
import com.solsavio.mobile.dialog.GrPayYsdkDialog;
import com.solsavio.mobile.dialog.common.GrExitDialog;
import com.solsavio.mobile.widget.view.GrPayHuaweiDialog;
import com.solsavio.mobile.widget.view.GrPayOppoDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

/**
 * Every test starts its own MainActivity with login type "1". Tests that stop StandInServer
 * restart it on DEFAULT_PORT in a finally block, so later steps find it even when a wait fails.
 */
@RunWith(FreshSandboxRunner.class)
public class OwnPlatformPayTest {

    /**
     * No useChannel call here, so grPay shows the default GrPayDialog. Picking an option starts
     * GrWebReActivity on the order's pay URL, and closing that page makes the SDK query the order
     * state and pass '-61' to the game page.
     */
    @Test
    public void payWithTheDefaultDialogOpensTheWebPayPageAndReportsUnpaidWhenItCloses() throws Exception {
        MainActivity activity = AppDriver.start("1");
        signIn(activity);
        // Puts the pay app's package into the shadow package manager, as the player's phone would
        // have it, before the dialog is built.
        installApp("com.tencent.mm");

        GrAPI.getInstance().grPay(activity, payParams(6));
        GrPayDialog pay = dialog(GrPayDialog.class);
        // The order id is read as soon as the dialog shows, so grPay has already created the order
        // on the server before any option is clicked.
        String orderId = StandInServer.lastOrderId();
        assertTrue(texts(pay.getWindow().getDecorView()).contains("勇者"));
        click(pay, "gr_pay_solsavio_layout_wechat");

        // Robolectric records started activities without running them. Building the activity from
        // the captured intent and calling setup() creates its WebView and close button.
        GrWebReActivity page = Robolectric.buildActivity(GrWebReActivity.class, nextWebPayPage(activity)).setup().get();
        // The loaded URL is the server's base URL plus "/page/pay?orderid=" and the id of the
        // order just created.
        assertEquals(StandInServer.baseUrl() + "/page/pay?orderid=" + orderId,
                ((WebView) page.findViewById(id("gr_web_recharge"))).getUrl());
        page.findViewById(id("gr_web_recharge_close")).performClick();

        // waitFor keeps polling until the page result equals this exact call, so any other code or
        // action name times the test out.
        waitFor(() -> pageResult(activity).equals("window.onGrSDKResult('pay', '-61')"));
        assertTrue(page.isFinishing());
        // Closing the page must have asked /api/get_order_state.php about this same order.
        assertEquals(orderId, StandInServer.received("/api/get_order_state.php").get(0).params.get("orderid"));
    }

    /**
     * The role name and product description hold &, = and + characters. If they were sent in a
     * form body unencoded, they would split into extra fields or change, so each of the two pay
     * ways must deliver them whole.
     */
    @Test
    public void roleAndProductTextsWithFormCharactersReachThePayServerWhole() throws Exception {
        MainActivity activity = AppDriver.start("1");
        signIn(activity);
        installApp("com.tencent.mm");
        installApp("com.eg.android.AlipayGphone");
        GRPayParams params = payParams(6);
        params.setRoleName("勇者&role_id=r2");
        params.setProductDesc("60元宝 + 礼包=1");

        // Each round opens the dialog again, picks one way and waits for its pay page, so exactly
        // one order request is sent per way.
        for (String way : new String[]{"gr_pay_solsavio_layout_wechat", "gr_pay_solsavio_layout_alipay"}) {
            GrAPI.getInstance().grPay(activity, params);
            click(dialog(GrPayDialog.class), way);
            nextWebPayPage(activity);
            // Pauses before the next grPay so the previous round's work has settled.
            idle(600);
        }
        List<StandInServer.Received> pays = StandInServer.received("/pay/sdk/index.php");
        // The same endpoint also gets do=gameInfo requests. Dropping them leaves only the order
        // requests, which is why the count below is 2.
        pays.removeIf(r -> "gameInfo".equals(r.params.get("do")));
        assertEquals(2, pays.size());
        for (StandInServer.Received pay : pays) {
            assertEquals("勇者&role_id=r2", pay.params.get("role_name"));
            assertEquals("60元宝 + 礼包=1", pay.params.get("product_desc"));
        }
    }

    /**
     * The channel key is set before the activity starts, so grPay shows that channel's dialog
     * instead of GrPayDialog.
     */
    @Test
    public void theChannelDialogOfTheManifestKeyPaysAndAPaidOrderReachesTheGame() throws Exception {
        useChannel("Vivosdk");
        MainActivity activity = AppDriver.start("1");
        signIn(activity);
        installApp("com.eg.android.AlipayGphone");

        GrAPI.getInstance().grPay(activity, payParams(6));
        GrPayVivoDialog pay = dialog(GrPayVivoDialog.class);
        // For price 6 the expected coin label is 600 followed by the unit text, not the product
        // name's 60, so the dialog builds the label from the price.
        assertEquals("600元宝", ((TextView) view(pay, "gr_vivo_pay_game_coin")).getText().toString());
        click(pay, "gr_vivo_pay_part_layout_alipay");
        // On this dialog, choosing an option alone does not start the order; the confirm click
        // does.
        click(pay, "gr_vivo_pay_comfirm");

        Intent intent = nextWebPayPage(activity);
        String orderId = StandInServer.lastOrderId();
        assertEquals(orderId, intent.getStringExtra("order_id"));
        // markPaid returns true only if the server knows the order. The order is marked paid
        // before the page opens, so the state check on close finds it paid and the game gets '-62'
        // instead of '-61'.
        assertTrue(StandInServer.markPaid(orderId));
        GrWebReActivity page = Robolectric.buildActivity(GrWebReActivity.class, intent).setup().get();
        page.findViewById(id("gr_web_recharge_close")).performClick();

        waitFor(() -> pageResult(activity).equals("window.onGrSDKResult('pay', '-62')"));
    }

    @Test
    public void anAlipayOrderThatGetsNoReplyClosesTheChannelDialogAndItsSpinner() throws Exception {
        useChannel("Vivosdk");
        MainActivity activity = AppDriver.start("1");
        signIn(activity);
        installApp("com.eg.android.AlipayGphone");

        GrAPI.getInstance().grPay(activity, payParams(6));
        GrPayVivoDialog pay = dialog(GrPayVivoDialog.class);
        click(pay, "gr_vivo_pay_part_layout_alipay");
        // The server is stopped after an option is chosen, so only the order request made by
        // confirm goes unanswered.
        StandInServer.stop();
        try {
            click(pay, "gr_vivo_pay_comfirm");
            waitFor(() -> "提交数据失败，请重新下单".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StandInServer.start(StandInServer.DEFAULT_PORT);
        }
        // After the failure toast, the channel dialog must be gone, and no CustProgressDialog may
        // still be showing.
        assertFalse(pay.isShowing());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof CustProgressDialog && d.isShowing()));
    }

    /**
     * One signed-in activity pays through six channel keys in turn. Each useChannel call changes
     * which dialog the next grPay builds. The last argument is the view each dialog needs clicked
     * to start the order: the option itself for two of them, a confirm button for the others.
     */
    @Test
    public void everyPayDialogSendsServerOneForAGameWithoutAServerIdAndTakesItsSpinnerDown() throws Exception {
        MainActivity activity = AppDriver.start("1");
        signIn(activity);
        installApp("com.tencent.mm");

        payWithWechat(activity, "solsavio", GrPayDialog.class, "gr_pay_solsavio_layout_wechat");
        payWithWechat(activity, "Vivosdk", GrPayVivoDialog.class, "gr_vivo_pay_comfirm");
        payWithWechat(activity, "Huaweisdk", GrPayHuaweiDialog.class, "gr_huawei_pay_comfirm");
        payWithWechat(activity, "Opposdk", GrPayOppoDialog.class, "gr_oppo_pay_comfirm");
        payWithWechat(activity, "Xiaomisdk", GrPayXiaomiDialog.class, "gr_xiaomi_pay_comfirm");
        payWithWechat(activity, "YSDK", GrPayYsdkDialog.class, "gr_ysdk_pay_part_layout_weichat");
    }

    /**
     * Each pay dialog is built with null params and fixed numeric arguments, yet must show. Each
     * one is dismissed before the next so they do not stack.
     */
    @Test
    public void payDialogsOpenedWithoutPayParamsShow() throws Exception {
        MainActivity activity = AppDriver.start("1");
        Dialog[] dialogs = {
                new GrPayDialog(activity, null, null, null),
                GrPayVivoControl.createPayVivoDialog(activity, null, null, null, 100, 0, 0),
                new GrPayHuaweiDialog(activity, null, null, null, 100, 0, 0),
                new GrPayOppoDialog(activity, null, null, null, 100, 0, 0),
                GrPayXiaomiControl.createPayXiaomiDialog(activity, null, null, null, 100, 1, 0),
                GrPayYsdkControl.createPayYsdkDialog(activity, null, null, null, 100, 0)};
        for (Dialog d : dialogs) {
            d.show();
            assertTrue(d.isShowing());
            d.dismiss();
        }
    }

    /**
     * Price 0 makes the server refuse the order. The expected toast appears and no order id is
     * recorded, and a later valid grPay must still open GrPayDialog.
     */
    @Test
    public void aSecondPayAfterTheServerRefusedAnOrderOpensThePayDialog() throws Exception {
        MainActivity activity = AppDriver.start("1");
        signIn(activity);

        GrAPI.getInstance().grPay(activity, payParams(0));
        waitFor(() -> "充值金额错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(StandInServer.lastOrderId());

        // Pause between the refused pay and the next grPay call.
        idle(600);
        GrAPI.getInstance().grPay(activity, payParams(6));
        dialog(GrPayDialog.class);
    }

    /**
     * With the server down the first order request gets no reply. After a second of idling and a
     * restart, the next grPay must still show the dialog rather than stay stuck on the first.
     */
    @Test
    public void aPayWhoseOrderGetsNoReplyDoesNotBlockTheNextPay() throws Exception {
        MainActivity activity = AppDriver.start("1");
        signIn(activity);

        StandInServer.stop();
        try {
            GrAPI.getInstance().grPay(activity, payParams(6));
            idle(1000);
        } finally {
            StandInServer.start(StandInServer.DEFAULT_PORT);
        }
        GrAPI.getInstance().grPay(activity, payParams(6));
        dialog(GrPayDialog.class);
    }

    @Test
    public void roleDataAndSdkBehaviourReachTheServersStatistics() throws Exception {
        MainActivity activity = AppDriver.start("1");
        String account = signIn(activity);

        GRUserExtraData role = new GRUserExtraData();
        role.setDataType(3);
        role.setServerID("1");
        role.setServerName("一区");
        role.setRoleID("r1");
        role.setRoleName("勇者");
        role.setRoleLevel("1");
        role.setMoneyNum("0");
        // Role data goes to /getUserInfo.php and the behaviour event (action 30) to /event.php.
        // Both are sent asynchronously, so the wait below checks for both in either order.
        GrAPI.getInstance().grSubmitExtendData(activity, role);
        GrAPI.getInstance().grUploadSDKBehavior(activity, 30);

        waitFor(() -> !StandInServer.received("/getUserInfo.php").isEmpty()
                && StandInServer.received("/event.php").stream().anyMatch(e -> "30".equals(e.params.get("sdk_action_id"))));
        StandInServer.Received roleData = StandInServer.received("/getUserInfo.php").get(0);
        assertEquals("r1", roleData.params.get("roleID"));
        // Both requests must carry the account signIn returned as user_name.
        assertEquals(account, roleData.params.get("user_name"));
        List<StandInServer.Received> events = StandInServer.received("/event.php");
        assertTrue(events.stream().anyMatch(e -> "30".equals(e.params.get("sdk_action_id")) && account.equals(e.params.get("user_name"))));
    }

    @Test
    public void logoutReachesTheServerAndTellsTheGame() throws Exception {
        MainActivity activity = AppDriver.start("1");
        signIn(activity);

        GrAPI.getInstance().grLogout(activity);

        // grLogout sends do=unlogin to the passport endpoint, passes '-81' to the game page and
        // clears the logged-in state.
        waitFor(() -> pageResult(activity).equals("window.onGrSDKResult('logout', '-81')"));
        assertTrue(StandInServer.received("/user/sdk_passport.php").stream().anyMatch(r -> "unlogin".equals(r.params.get("do"))));
        assertFalse(GrAPI.getInstance().grIsLogined(activity));
    }

    @Test
    public void theBackKeyOpensTheExitDialogAndConfirmingTellsTheGame() throws Exception {
        MainActivity activity = AppDriver.start("1");

        // The back key goes straight to onKeyDown. Confirming the exit dialog sends an exit result
        // with an empty value and finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        GrExitDialog exit = dialog(GrExitDialog.class);
        click(exit, "gr_exit_sure");

        waitFor(() -> pageResult(activity).equals("window.onGrSDKResult('exit', '')"));
        assertTrue(activity.isFinishing());
    }

    /** Signs a new account in through the login dialog's fast register; returns the account. */
    private static String signIn(MainActivity activity) throws Exception {
        GrAPI.getInstance().grLogin(activity);
        GrLoginDialog login = dialog(GrLoginDialog.class);
        // Fast register fills the account field asynchronously, so the field is read only once it
        // is non-empty.
        waitFor(() -> ((TextView) view(login, "gr_account_login_account")).getText().length() > 0);
        String account = ((TextView) view(login, "gr_account_login_account")).getText().toString();
        // Login is refused while this box is unticked (see OwnPlatformSignInTest), so it is ticked
        // before the login button is clicked.
        click(login, "gr_cbox_showpwd");
        click(login, "gr_account_login_log");
        waitFor(() -> pageResult(activity).startsWith("window.onGrSDKResult('login'"));
        // Pause after the login result before the caller's next GrAPI call.
        idle(600);
        return account;
    }

    /**
     * Pays an order of a game that names no server with WeChat in the pay dialog of the channel key: the order
     * asks for server 1 and no spinner stays once the pay page opens.
     */
    private static void payWithWechat(MainActivity activity, String channelKey, Class<? extends Dialog> type, String button) throws Exception {
        useChannel(channelKey);
        idle(600);
        GRPayParams params = payParams(6);
        // With no server id in the order, the dialog must send serverid "1" itself; the check
        // below reads the newest order request.
        params.setServerId(null);
        GrAPI.getInstance().grPay(activity, params);
        click(dialog(type), button);

        nextWebPayPage(activity);
        List<StandInServer.Received> orders = StandInServer.received("/pay/sdk/index.php");
        // The dialog's simple name is the assertion message, so a failure names the channel that
        // broke.
        assertEquals(type.getSimpleName(), "1", orders.get(orders.size() - 1).params.get("serverid"));
        assertTrue(type.getSimpleName(), ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof CustProgressDialog && d.isShowing()));
    }

    /** The manifest's channel key, which picks the pay dialog. */
    private static void useChannel(String channelKey) {
        // Edits the installed app's metadata in place. Code that reads SOLSAVIO_CHANNEL_KEY after
        // this call sees the new key, so it must run before the grPay it is meant to affect.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("SOLSAVIO_CHANNEL_KEY", channelKey);
    }

    /** The player's phone has this pay app. */
    private static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * One fixed order in which only the price varies. Callers may change fields on the returned
     * object, since each call builds a new one.
     */
    private static GRPayParams payParams(int price) {
        GRPayParams params = new GRPayParams();
        params.setPrice(price);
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
        params.setExtension("cp1");
        return params;
    }

    /** Waits for the pay dialog to start the web pay page and returns its intent. */
    private static Intent nextWebPayPage(MainActivity activity) throws InterruptedException {
        // A one-slot array lets the lambda hand the intent out, since a lambda cannot assign a
        // local variable.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // getNextStartedActivity removes each intent it returns, so unrelated intents started
            // meanwhile are dropped while polling.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && GrWebReActivity.class.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Looks up a view id by resource name in the app's package. An unknown name gives 0, and
     * findViewById(0) then returns null.
     */
    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }
}
