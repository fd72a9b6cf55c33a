package com.solsavio.gamesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.solratix.kdxjl.mobile.sgxjl.AppDriver;
import com.solratix.kdxjl.mobile.sgxjl.FreshSandboxRunner;
import com.solratix.kdxjl.mobile.sgxjl.MainActivity;
import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.gamesdk.activity.GrWXEntryActivity;
import com.solsavio.gamesdk.activity.GrWebReActivity;
import com.solsavio.gamesdk.dialog.GrBindPhoneGiftTipsDialog;
import com.solsavio.gamesdk.dialog.GrFloatMenuDialog;
import com.solsavio.gamesdk.dialog.GrKeFuDialog;
import com.solsavio.gamesdk.dialog.GrLoginDialog;
import com.solsavio.gamesdk.dialog.GrPayDialog;
import com.solsavio.gamesdk.dialog.common.GrExitDialog;
import com.solsavio.gamesdk.dialog.common.GrGetGiftCodeDialog;
import com.solsavio.gamesdk.dialog.common.GrTipDialog;
import com.solsavio.gamesdk.floatView.GrFloatView;
import com.solsavio.gamesdk.service.GrVersionUpdateNotify;
import com.solsavio.gamesdk.service.GrVersionUpdateService;
import com.solsavio.gamesdk.widget.view.GrBindingPhoneDialog;
import com.solsavio.gamesdk.widget.view.GrChangePwdDialog;
import com.solsavio.gamesdk.widget.view.GrFcmDialog;
import com.solsavio.gamesdk.widget.view.GrGiftDialog;
import com.solsavio.gamesdk.widget.view.GrHomeDialog;
import com.solsavio.gamesdk.widget.view.GrMsgDialog;
import com.solsavio.gamesdk.widget.view.GrOnlineServiceDialog;
import com.solsavio.gamesdk.widget.view.GrRedPacketDialog;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.utils.Constants;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * The third-party path's screens after sign-in (com.solsavio.gamesdk): float ball and menu, person center, messages,
 * gifts, customer service, red packet, pay, version check and exit, each from the app's start with the server
 * answering login type "0".
 */
@RunWith(FreshSandboxRunner.class)
public class ThirdPartyCenterTest {

    /**
     * The account offered by the login dialog, filled by signIn and compared with what the person
     * center shows.
     */
    private String account;

    /**
     * The password field's text at sign-in, used as the old password when changing it.
     */
    private String password;

    /** Starts the app on the third-party path and signs in with the fast-registered account; returns the page. */
    private MainActivity signIn() throws Exception {
        // Starts the app with login type "0" so the third-party dialogs are used.
        return signIn(AppDriver.start("0"));
    }

    /** Signs in on the page through the login dialog with the account it offers; returns the page. */
    private MainActivity signIn(MainActivity activity) throws Exception {
        GrAPI.getInstance().grLogin(activity);
        GrLoginDialog login = AppDriver.dialog(GrLoginDialog.class);
        // The dialog fills in an offered account after opening, so fields are read only once it is
        // non-empty.
        AppDriver.waitFor(() -> text(login, "solsavio_account_login_account").length() > 0);
        account = text(login, "solsavio_account_login_account");
        password = text(login, "solsavio_account_login_password");
        // the player agrees to the user agreement before signing in
        if (!((CheckBox) AppDriver.view(login, "solsavio_cbox_showpwd")).isChecked()) {
            AppDriver.click(login, "solsavio_cbox_showpwd");
        }
        AppDriver.click(login, "solsavio_account_login_log");
        // Waits for both the login result on the page and the float ball, because every later step
        // opens screens through the ball.
        AppDriver.waitFor(() -> AppDriver.pageResult(activity).contains("'login'") && GrFloatView.getInstance().isShowing());
        return activity;
    }

    private static String text(Dialog dialog, String idName) {
        return ((TextView) AppDriver.view(dialog, idName)).getText().toString();
    }

    /** Taps the float ball (down and up on the same spot) and returns the menu it opens. */
    private static GrFloatMenuDialog openMenu() throws InterruptedException {
        // The ball's own view receives the touch events directly.
        View ball = GrFloatView.getInstance().getFloatView();
        // A down at (10, 10) at time 0 and an up at the same spot 10 ms later make a tap, not a
        // drag, so the ball opens its menu.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        return AppDriver.dialog(GrFloatMenuDialog.class);
    }

    /** Opens the list behind the float menu's item once it shows the text, and its first row, then closes it; returns the list and the row's detail. */
    private static View[] openFirstRow(String item, Class<? extends Dialog> type, String shown, String listId, String detailId) throws Exception {
        // Each call opens a new menu from the ball, so the method can be called repeatedly in one
        // test.
        AppDriver.click(openMenu(), item);
        Dialog screen = AppDriver.dialog(type);
        // The list is filled from a server answer, so the test waits until the expected text is on
        // screen before tapping a row.
        AppDriver.waitFor(() -> AppDriver.texts(screen.getWindow().getDecorView()).contains(shown));
        ListView list = (ListView) AppDriver.view(screen, listId);
        // Clicks row 0 with id 0 through the list, as a player's tap on the first row would.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Both views are taken before the dialog closes, so callers can still check which context
        // they were built with.
        View[] views = {list, AppDriver.view(screen, detailId)};
        // The title bar's right button closes the screen, so the next call starts from the ball
        // again.
        AppDriver.click(screen, "solsavio_dialog_title_bar_button_right");
        return views;
    }

    /** The player turns the phone: the game page is made anew and the game signs in again (silently) on it. */
    private static MainActivity turnThePhone(MainActivity page) throws Exception {
        // recreate builds a new MainActivity; the old one is no longer the SDK's context once the
        // new one registers itself.
        page.recreate();
        // The SDK's context is the only handle to the rebuilt page, so the test waits until it
        // changes.
        AppDriver.waitFor(() -> GRSDK.getInstance().getContext() != page);
        MainActivity turned = (MainActivity) GRSDK.getInstance().getContext();
        AppDriver.waitFor(() -> AppDriver.pageResult(turned).contains("initUserPlugin"));
        // The game signs in again on the new page; the SDK signs in without showing the login
        // dialog.
        GrAPI.getInstance().grLogin(turned);
        AppDriver.waitFor(() -> AppDriver.pageResult(turned).contains("'login'") && GrFloatView.getInstance().isShowing());
        return turned;
    }

    /** The role report the game sends after entering a server (dataType 3), as the page does. */
    private static void submitRole(MainActivity activity) throws InterruptedException {
        GRUserExtraData data = new GRUserExtraData();
        // Data type 3 is the report sent after entering a server, which the red-packet and pay
        // tests need before they start.
        data.setDataType(3);
        data.setServerID("1");
        data.setServerName("一区");
        data.setRoleID("r1");
        data.setRoleName("勇者");
        data.setRoleLevel("1");
        // Money and gender are both set to different values so the pay test can tell which one the
        // SDK sends as remaining currency.
        data.setMoneyNum("60");
        data.setGender("男");
        GrAPI.getInstance().grSubmitExtendData(activity, data);
        // Gives the server's answer to the report 200 ms of wall time to arrive on the main
        // looper.
        AppDriver.idle(200);
    }

    /**
     * True if any request on the path had a do parameter equal to the action; a missing do
     * parameter never matches.
     */
    private static boolean requested(String path, String action) {
        return StandInServer.received(path).stream().anyMatch(r -> action.equals(r.params.get("do")));
    }

    @Test
    public void floatBallOpensTheMenu() throws Exception {
        signIn();

        GrFloatMenuDialog menu = openMenu();

        String texts = AppDriver.texts(menu.getWindow().getDecorView());
        // The menu shows its home, messages, gifts and customer service entries.
        assertTrue(texts, texts.contains("首页") && texts.contains("消息") && texts.contains("礼包") && texts.contains("客服"));
        AppDriver.click(menu, "solsavio_dialog_title_bar_button_right");
        assertFalse(menu.isShowing());
    }

    @Test
    public void personCenterShowsTheAccountAndChangesThePassword() throws Exception {
        signIn();
        AppDriver.click(openMenu(), "solsavio_float_menu_homepage");
        GrHomeDialog home = AppDriver.dialog(GrHomeDialog.class);
        // The person center shows the same account the login dialog offered.
        assertEquals(account, text(home, "solsavio_current_account"));
        assertEquals("未绑定", text(home, "solsavio_personal_center_changebindphone_status"));
        // the daily reminder to bind a phone
        AppDriver.click(AppDriver.dialog(GrTipDialog.class), "solsavio_tip_dialogfragment_cancel_btn");

        AppDriver.click(home, "solsavio_personal_center_changepwd_layout");
        GrChangePwdDialog change = AppDriver.dialog(GrChangePwdDialog.class);
        AppDriver.type(change, "solsavio_changepwd_old_pwd", password);
        AppDriver.type(change, "solsavio_changepwd_new_pwd", "newpass123");
        // The confirmation differs from the new password by its last character.
        AppDriver.type(change, "solsavio_changepwd_confirm_pwd", "newpass124");
        AppDriver.click(change, "solsavio_changepwd_confirm_btn");
        // a slip in the confirmation is caught before anything is sent
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        // No do=password request reached the server, so the check runs in the dialog itself.
        assertFalse(requested("/user/sdk_passport.php", "password"));

        // With the confirmation matching, the request goes out and the dialog closes on success.
        AppDriver.type(change, "solsavio_changepwd_confirm_pwd", "newpass123");
        AppDriver.click(change, "solsavio_changepwd_confirm_btn");
        AppDriver.waitFor(() -> !change.isShowing());
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void personCenterBindsAPhoneAndTakesTheRealName() throws Exception {
        signIn();
        AppDriver.click(openMenu(), "solsavio_float_menu_homepage");
        GrHomeDialog home = AppDriver.dialog(GrHomeDialog.class);
        AppDriver.click(AppDriver.dialog(GrTipDialog.class), "solsavio_tip_dialogfragment_cancel_btn");

        AppDriver.click(home, "solsavio_personal_center_changebindphone_layout");
        GrBindingPhoneDialog bind = AppDriver.dialog(GrBindingPhoneDialog.class);
        AppDriver.type(bind, "solsavio_bindingphone_phone_edit", "13800138000");
        AppDriver.click(bind, "solsavio_bindingphone_phone_Btn");
        // The code exists only after the server has answered, so the test waits for it.
        AppDriver.waitFor(() -> StandInServer.codeFor("13800138000") != null);
        AppDriver.type(bind, "solsavio_bindingphone_code_edit", StandInServer.codeFor("13800138000"));
        AppDriver.click(bind, "solsavio_bindingphone_code_btn");
        AppDriver.waitFor(() -> !bind.isShowing());
        // The home dialog updates its phone status after the bind dialog closes.
        assertEquals("已绑定", text(home, "solsavio_personal_center_changebindphone_status"));

        AppDriver.click(home, "solsavio_personal_center_fcm_layout");
        GrFcmDialog fcm = AppDriver.dialog(GrFcmDialog.class);
        AppDriver.type(fcm, "solsavio_realname_edit", "张三");
        // A full 18-digit ID, so the real-name form is sent.
        AppDriver.type(fcm, "solsavio_idCard", "110101199001011237");
        AppDriver.click(fcm, "solsavio_fcm_confirm_btn");
        AppDriver.waitFor(() -> !fcm.isShowing());
        assertEquals("已认证", text(home, "solsavio_personal_center_fcm_status"));
    }

    @Test
    public void personCenterLogsOut() throws Exception {
        MainActivity activity = signIn();
        AppDriver.click(openMenu(), "solsavio_float_menu_homepage");
        GrHomeDialog home = AppDriver.dialog(GrHomeDialog.class);
        AppDriver.click(AppDriver.dialog(GrTipDialog.class), "solsavio_tip_dialogfragment_cancel_btn");

        AppDriver.click(home, "solsavio_logout_account");

        // The logout result -81 reaches the game page.
        AppDriver.waitFor(() -> AppDriver.pageResult(activity).equals("window.onGrSDKResult('logout', '-81')"));
        // Logging out hides the float ball and closes the person center, and tells the server with
        // a do=unlogin request.
        assertFalse(GrFloatView.getInstance().isShowing());
        assertFalse(home.isShowing());
        assertTrue(requested("/user/sdk_passport.php", "unlogin"));
    }

    @Test
    public void menuPersonCenterAndSignInTipOpenOnTheTurnedPage() throws Exception {
        MainActivity first = signIn();
        AppDriver.click(openMenu(), "solsavio_float_menu_homepage");
        // The home dialog is opened on the first page so that a dialog bound to that page exists
        // when the phone turns.
        AppDriver.dialog(GrHomeDialog.class);

        MainActivity page = turnThePhone(first);
        GrFloatMenuDialog menu = openMenu();
        // Menus and screens opened after the turn must belong to the new page, not the destroyed
        // one.
        assertSame(page, menu.getActivity());
        AppDriver.click(menu, "solsavio_float_menu_homepage");
        GrHomeDialog home = AppDriver.dialog(GrHomeDialog.class);
        assertSame(page, home.getActivity());

        // switch account: the sign-in through the dialog ends with the bind-phone gift tip
        AppDriver.click(home, "solsavio_logout_account");
        AppDriver.waitFor(() -> AppDriver.pageResult(page).equals("window.onGrSDKResult('logout', '-81')"));
        // Runs the looper for 600 ms of wall time after the logout result before the next sign-in
        // starts.
        AppDriver.idle(600);
        signIn(page);
        // Signing in through the dialog, not silently, ends with the bind-phone gift tip on the
        // turned page.
        assertSame(page, AppDriver.dialog(GrBindPhoneGiftTipsDialog.class).getActivity());
    }

    @Test
    public void messagesListAndReadANotice() throws Exception {
        signIn();
        AppDriver.click(openMenu(), "solsavio_float_menu_msg");
        GrMsgDialog msg = AppDriver.dialog(GrMsgDialog.class);
        // The notice list comes from the server, so the test waits for a notice title before
        // reading the list.
        AppDriver.waitFor(() -> AppDriver.texts(msg.getWindow().getDecorView()).contains("维护公告"));
        ListView list = (ListView) AppDriver.view(msg, "solsavio_listview_fragment_msg");
        // The server offers two messages.
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(list.getChildAt(0), 0, 0);

        WebView content = (WebView) AppDriver.view(msg, "solsavio_tv_msg_content_detail");
        // The notice body is loaded into the WebView as HTML data with a base URL, not from a URL.
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("感谢您的支持"));
        // Opening a notice marks it read on the server with a do=notice_read request, sent after
        // the detail shows.
        AppDriver.waitFor(() -> requested("/user/sdk_passport.php", "notice_read"));
        // The back button in the detail view returns to the list within the same dialog.
        AppDriver.click(msg, "solsavio_tv_msg_back_detail");
        AppDriver.waitFor(() -> AppDriver.texts(msg.getWindow().getDecorView()).contains("维护公告"));
    }

    @Test
    public void messagesAndGiftsOpenOnTheTurnedPage() throws Exception {
        MainActivity first = signIn();
        // Both screens are opened once on the first page, so their dialogs and lists already exist
        // when the phone turns.
        openFirstRow("solsavio_float_menu_msg", GrMsgDialog.class, "维护公告", "solsavio_listview_fragment_msg", "solsavio_tv_msg_content_detail");
        openFirstRow("solsavio_float_menu_gift", GrGiftDialog.class, "新手礼包", "solsavio_listview_fragment_gift", "solsavio_tv_gift_name_detail");

        MainActivity page = turnThePhone(first);
        for (View view : openFirstRow("solsavio_float_menu_msg", GrMsgDialog.class, "维护公告", "solsavio_listview_fragment_msg", "solsavio_tv_msg_content_detail")) {
            // Every returned view, the list and the detail, must be built on the turned page.
            assertSame(page, view.getContext());
        }
        for (View view : openFirstRow("solsavio_float_menu_gift", GrGiftDialog.class, "新手礼包", "solsavio_listview_fragment_gift", "solsavio_tv_gift_name_detail")) {
            assertSame(page, view.getContext());
        }
    }

    @Test
    public void giftsGiveACode() throws Exception {
        signIn();
        AppDriver.click(openMenu(), "solsavio_float_menu_gift");
        GrGiftDialog gifts = AppDriver.dialog(GrGiftDialog.class);
        AppDriver.waitFor(() -> AppDriver.texts(gifts.getWindow().getDecorView()).contains("新手礼包"));
        ListView list = (ListView) AppDriver.view(gifts, "solsavio_listview_fragment_gift");

        // The button sits inside the first row's view, so it is found under that row rather than
        // the dialog.
        AppDriver.view(list.getChildAt(0), "solsavio_btn_getgift").performClick();

        GrGetGiftCodeDialog code = AppDriver.dialog(GrGetGiftCodeDialog.class);
        // The code arrives from the server after the dialog opens.
        AppDriver.waitFor(() -> text(code, "solsavio_giftcode").startsWith("XINSHOU-"));
        // The copy button puts the code on the system clipboard, which is checked below.
        AppDriver.click(code, "solsavio_getgiftcode_copy");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("XINSHOU-"));
    }

    @Test
    public void customerServiceDialsAndOpensTheOnlineChat() throws Exception {
        MainActivity activity = signIn();
        AppDriver.click(openMenu(), "solsavio_float_menu_kf");
        GrKeFuDialog kf = AppDriver.dialog(GrKeFuDialog.class);
        assertEquals("400-000-0000", text(kf, "solsavio_kefu_phone_tv_dialog"));

        AppDriver.click(kf, "solsavio_kefu_phone_layout_dialog");
        // Tapping the phone row starts a dial intent with the number, not a direct call.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        AppDriver.click(kf, "solsavio_kefu_online_layout_dialog");
        GrOnlineServiceDialog online = AppDriver.dialog(GrOnlineServiceDialog.class);
        WebView page = (WebView) AppDriver.view(online, "solsavio_webview_online_service");
        // The chat page loads from the server's customer-service path with extra query data after
        // it.
        assertTrue(page.getUrl(), page.getUrl().startsWith(StandInServer.baseUrl() + "/page/kf"));
    }

    @Test
    public void onlineChatSurvivesALinkNoAppTakesAndAPictureItCannotCompress() throws Exception {
        MainActivity activity = signIn();
        AppDriver.click(openMenu(), "solsavio_float_menu_kf");
        AppDriver.click(AppDriver.dialog(GrKeFuDialog.class), "solsavio_kefu_online_layout_dialog");
        GrOnlineServiceDialog online = AppDriver.dialog(GrOnlineServiceDialog.class);
        WebView page = (WebView) AppDriver.view(online, "solsavio_webview_online_service");

        // the page's file input gets an answer when the picked picture can't be compressed: a file
        // takes the place of the folder for the compressed copy
        File photo = new File(activity.getCacheDir(), "photo.png");
        // Three bytes that are not a picture, so compressing them fails.
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        // A plain file is created where the compressed copy's folder would go, so writing the copy
        // also fails.
        File folder = new File(Environment.getExternalStorageDirectory(), "QWB/temp");
        // Both must succeed on the sandbox's fresh storage, or the setup is not as described.
        assertTrue(folder.getParentFile().mkdirs() && folder.createNewFile());
        List<Uri[]> answers = new ArrayList<>();
        // The callback collects every answer the chat client gives the page's file input; the
        // chooser params are null.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, answers::add, null);
        // The chooser started for a result is answered as if the player picked the photo.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // Exactly one answer reaches the page despite the failed compression.
        assertEquals(1, answers.size());

        // a chat app's link that no installed app takes leaves the chat open
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The chat client takes the link itself, returning true, instead of letting the WebView
        // load it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mqqwpa://im/chat?uin=10000"));
        // The failed start of the chat app must not close the online chat dialog.
        assertTrue(online.isShowing());
    }

    @Test
    public void redPacketOpensFromTheMenuAfterTheRoleReport() throws Exception {
        MainActivity activity = signIn();
        // The role report comes before the menu is opened.
        submitRole(activity);

        AppDriver.click(openMenu(), "solsavio_float_menu_red_packet");

        GrRedPacketDialog packet = AppDriver.dialog(GrRedPacketDialog.class);
        WebView page = (WebView) AppDriver.view(packet, "solsavio_webview_red_packet");
        // The packet page loads from the server's red-packet path.
        assertEquals(StandInServer.baseUrl() + "/page/red_packet", page.getUrl());
    }

    @Test
    public void payByWeChatWebIsCheckedLaterAndReportedUnpaid() throws Exception {
        MainActivity activity = signIn();
        submitRole(activity);
        GRPayParams params = new GRPayParams();
        params.setPrice(6);
        params.setBuyNum(1);
        params.setProductId("p60");
        // The ampersand checks that the product name reaches the server whole, not split into
        // parameters.
        params.setProductName("元宝&礼包");
        params.setProductDesc("60元宝");
        params.setRoleId("r1");
        params.setRoleName("勇者");
        params.setRoleLevel("1");
        params.setServerId("1");
        params.setServerName("一区");
        params.setVip("0");
        GrAPI.getInstance().grPay(activity, params);
        GrPayDialog pay = AppDriver.dialog(GrPayDialog.class);
        String order = StandInServer.lastOrderId();

        // no WeChat app on the phone: the web cashier
        AppDriver.click(pay, "solsavio_pay_solsavio_layout_wechat");
        // Waits until the cashier activity has been started.
        AppDriver.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Map<String, String> sent = StandInServer.received("/pay/sdk/index.php").stream()
                .filter(r -> "wap_xw".equals(r.params.get("do"))).findFirst().get().params;
        assertEquals(order, sent.get("orderid"));
        assertEquals("6", sent.get("paymoney"));
        // The request asks the server for a QR code.
        assertEquals("1", sent.get("need_qrcode"));
        assertEquals("60", sent.get("remain_currency")); // the role's money, not its gender
        assertEquals("元宝&礼包", sent.get("product_name"));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(GrWebReActivity.class.getName(), web.getComponent().getClassName());
        // The cashier is built from the exact intent the SDK started.
        GrWebReActivity cashier = Robolectric.buildActivity(GrWebReActivity.class, web).setup().get();
        // The cashier loads the server's pay page for this order.
        assertEquals(StandInServer.baseUrl() + "/page/pay?orderid=" + order,
                ((WebView) cashier.findViewById(cashier.getResources().getIdentifier("solsavio_webview_recharge", "id", cashier.getPackageName()))).getUrl());
        AppDriver.idle(600); // a player's pace: taps closer than 500 ms apart count as one
        cashier.findViewById(cashier.getResources().getIdentifier("solsavio_web_recharge_close", "id", cashier.getPackageName())).performClick();
        // The close button finishes the cashier.
        assertTrue(cashier.isFinishing());

        // the SDK asks the server about the order some 20 seconds later; the stand-in billing never takes money
        assertFalse(StandInServer.received("/api/get_order_state.php").size() > 0);
        // Moves the looper clock 30 seconds ahead so the SDK's delayed order check runs.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // The unpaid order is reported to the page as -61.
        AppDriver.waitFor(() -> AppDriver.pageResult(activity).equals("window.onGrSDKResult('pay', '-61')"));
        // The delayed check asked the server about this order.
        assertTrue(StandInServer.received("/api/get_order_state.php").stream().anyMatch(r -> order.equals(r.params.get("orderid"))));
    }

    @Test
    public void miniProgramPaySuccessIsReportedOnceAsSuccess() throws Exception {
        AppDriver.start("0");
        List<Integer> reported = new ArrayList<>();
        // The static listener is replaced so the test records every pay result the SDK reports.
        SolsaVioCallBackListener.payProcessListener = new SolsaVioCallBackListener.OnPayProcessListener() {
            @Override
            public void finishPayProcess(int whatFlag) {
                reported.add(whatFlag);
            }
        };
        // the pay dialog opens WeChat's mini program through this page, with these extras
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GrWXEntryActivity.class)
                .putExtra("path", "pages/index/index?appId=wx01&prepayId=pp01").putExtra("userName", "gh_01");
        ActivityController<GrWXEntryActivity> page = Robolectric.buildActivity(GrWXEntryActivity.class, open).setup();
        // Pausing the page stands for the mini program being in front of it.
        page.pause(); // the mini program is in front
        WXLaunchMiniProgram.Resp paid = new WXLaunchMiniProgram.Resp();
        paid.extMsg = "true";
        // The response says the payment went through, with extMsg "true".
        page.get().onResp(paid); // what WeChat's new intent hands on
        // Returning to the page brings up the result alert.
        page.resume();

        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("支付成功", shadowOf(result).getMessage().toString());
        // Confirming the alert reports the result.
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle(200);
        // Exactly one result, 0, is reported.
        assertEquals(Arrays.asList(0), reported);
    }

    /** Starts the app on the third-party path with the server offering an update; returns once the SDK asks. */
    private static MainActivity startWithUpdate(int state) throws Exception {
        // AppDriver.start cannot set the update state, so its steps are repeated here with
        // setUpdateState between the reset and the app's start.
        StandInServer.start(StandInServer.DEFAULT_PORT);
        StandInServer.reset();
        StandInServer.setLoginType("0");
        StandInServer.setUpdateState(state);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constants.SOLSAVIO_PERMISSIONS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDriver.waitFor(() -> AppDriver.pageResult(activity).contains("initUserPlugin"));
        // Returns only once the update alert is showing.
        AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return activity;
    }

    @Test
    public void forcedUpdateOpensTheDownloadAndEndsTheGame() throws Exception {
        // Update state 2 makes the server demand the update.
        MainActivity activity = startWithUpdate(2);

        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本，请更新后继续游戏", shadowOf(update).getMessage().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button posted on the main looper before reading the started activity.
        shadowOf(Looper.getMainLooper()).idle();

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The download opens in a browser at the server's update page.
        assertTrue(browser.getDataString().startsWith(StandInServer.baseUrl() + "/page/update"));
        // A forced update also finishes the game page.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionalUpdateOnMobileDataAsksThenDownloadsAndOpensTheInstaller() throws Exception {
        ShadowProcess.setPid(4321); // the download's notification is numbered by it; a phone's is never 0
        // Update state 1 offers an optional update; the sandbox is not on WiFi, so the alert asks
        // first.
        MainActivity activity = startWithUpdate(1);

        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前不是WiFi网络，下载新版本会消耗流量，是否现在更新？", shadowOf(update).getMessage().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The download runs in a service started with the file's URL.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GrVersionUpdateService.class.getName(), download.getComponent().getClassName());
        // an earlier download of the file broke off after its first bytes
        byte[] served;
        // Fetches the file straight from the server to know its full contents.
        try (InputStream in = new URL(download.getStringExtra("url")).openStream()) {
            served = in.readAllBytes();
        }
        File apk = new File(Environment.getExternalStorageDirectory(), "grcommplatform/downapp/game1001.apk");
        apk.getParentFile().mkdirs();
        // The first 10 bytes of the file stand on disk under the name the service downloads to, as
        // a download that broke off.
        Files.write(apk.toPath(), Arrays.copyOf(served, 10));
        // The service is created and handed the start intent by hand, with flags 0 and start id 1.
        Robolectric.buildService(GrVersionUpdateService.class, download).create().startCommand(0, 1);
        Application app = RuntimeEnvironment.getApplication();
        // the download reports on the main looper with short delays: let the clock run
        AppDriver.waitFor(() -> {
            // Each poll moves the looper clock 100 ms so the service's delayed progress reports
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The download is done once the installer activity has been started.
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertInstallerMayRead(install);
        assertArrayEquals(served, Files.readAllBytes(apk.toPath())); // the whole file, none of the earlier bytes before it
        // An optional update leaves the game page running.
        assertFalse(activity.isFinishing());

        // the finished download's notification, tapped, opens the installer too
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The intent saved in the pending intent is handed to the receiver as a tap would.
        new GrVersionUpdateNotify().onReceive(app, shadowOf(done.contentIntent).getSavedIntent());
        assertInstallerMayRead(shadowOf(app).getNextStartedActivity());
    }

    /** The installer gets the app's content Uri of the package, with leave to read it (a file Uri throws from Android 7.0 on). */
    private static void assertInstallerMayRead(Intent install) {
        // The package is offered through the app's file provider.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".fileprovider", install.getData().getAuthority());
        // The Uri points at the downloaded package file.
        assertEquals("game1001.apk", install.getData().getLastPathSegment());
        // The installer is granted read access to the Uri.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void exitConfirmedEndsTheGame() throws Exception {
        MainActivity activity = AppDriver.start("0");
        GrAPI.getInstance().grExit(activity);
        // grExit opens the exit dialog on the page.
        GrExitDialog exit = AppDriver.dialog(GrExitDialog.class);

        // The current security manager is kept so it can be put back.
        SecurityManager before = System.getSecurityManager();
        // A System.exit call becomes a SecurityException the test catches, instead of ending the
        // JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The exit status goes into the message so it can be checked.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            AppDriver.click(exit, "solsavio_exit_sure");
            // Reached only if the tap did not call System.exit.
            throw new AssertionError("the game did not end");
        } catch (SecurityException ended) {
            // The game ends with exit status 0.
            assertEquals("exit 0", ended.getMessage());
        } finally {
            // Puts the saved security manager back even when an assertion fails.
            System.setSecurityManager(before);
        }
        // The page is also finished.
        assertTrue(activity.isFinishing());
    }
}
