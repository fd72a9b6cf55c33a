/*
 * Exercises the SDK's screens after sign-in under Robolectric: the float ball and its menu, the
 * person center, messages, gifts, customer service, downloads, the game notice and the update
 * offer. Most tests call signIn first, then press views by resource name through the AppDriver
 * helpers and wait on conditions. They then check dialogs, toasts, started intents and the
 * requests StandInServer recorded. The activity, account and password fields are set by signIn and
 * read later, and openMenu, openHome and openFirstRow only work after it because they start from
 * the float ball. Tests that stop StandInServer start it again on DEFAULT_PORT before they end.
 */
package com.solsavio.mobile;

import static com.solratix.kdxjl.mobile.sgxjl.AppDriver.click;
import static com.solratix.kdxjl.mobile.sgxjl.AppDriver.dialog;
import static com.solratix.kdxjl.mobile.sgxjl.AppDriver.pageResult;
import static com.solratix.kdxjl.mobile.sgxjl.AppDriver.texts;
import static com.solratix.kdxjl.mobile.sgxjl.AppDriver.view;
import static com.solratix.kdxjl.mobile.sgxjl.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solratix.kdxjl.mobile.sgxjl.AppDriver;
import com.solratix.kdxjl.mobile.sgxjl.FreshSandboxRunner;
import com.solratix.kdxjl.mobile.sgxjl.MainActivity;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.mobile.activity.GrGameNotifyActivity;
import com.solsavio.mobile.activity.GrOnlineServiceActivity;
import com.solsavio.mobile.base.GrGUIConcrete;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.dialog.GrBindPhoneGiftTipsDialog;
import com.solsavio.mobile.dialog.GrFloatMenuDialog;
import com.solsavio.mobile.dialog.GrKeFuDialog;
import com.solsavio.mobile.dialog.GrLoginDialog;
import com.solsavio.mobile.dialog.common.GrGetGiftCodeDialog;
import com.solsavio.mobile.dialog.common.GrTipDialog;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.service.GrVersionUpdateService;
import com.solsavio.mobile.widget.view.GrBindingPhoneDialog;
import com.solsavio.mobile.widget.view.GrChangePwdDialog;
import com.solsavio.mobile.widget.view.GrDownLoadDialog;
import com.solsavio.mobile.widget.view.GrFcmDialog;
import com.solsavio.mobile.widget.view.GrGiftDialog;
import com.solsavio.mobile.widget.view.GrHomeDialog;
import com.solsavio.mobile.widget.view.GrMsgDialog;
import com.solsavio.mobile.widget.view.GrOnlineServiceDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import standin.StandInServer;

/** The own platform's screens after sign-in: float ball and menu, person center, messages, gifts, service, downloads, notice, update. */
@RunWith(FreshSandboxRunner.class)
public class OwnPlatformCenterTest {

    /**
     * The game's activity returned by AppDriver.start; set by signIn or directly by the tests that
     * run before sign-in, and used for pageResult checks, started-intent checks and system
     * services.
     */
    private MainActivity activity;
    /**
     * Account and password read back from the login dialog's fields in signIn, so later steps can
     * type the same credentials into a fresh login dialog.
     */
    private String account;
    private String password;

    @Test
    public void floatBallIsDraggedToTheEdgeAndOpensTheMenu() throws Exception {
        signIn();
        View ball = floatBall();
        assertNotNull("no float ball after sign-in", ball);

        // let go right of the middle, the ball goes to the right edge
        int startY = GrFloatView.getInstance().getY();
        // Drags 300 px right and 200 px down. On release the x coordinate snaps so the ball's
        // right side meets the screen edge, while y keeps the full vertical offset; with a 480 px
        // screen and a 60 px ball the expected x is 420.
        drag(ball, 300, 200);
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth - ball.getLayoutParams().width, GrFloatView.getInstance().getX());
        assertEquals(startY + 200, GrFloatView.getInstance().getY());

        // the game's pause hides it, its resume shows it again
        GrAPI.getInstance().grOnPause();
        assertEquals(View.GONE, ball.getVisibility());
        GrAPI.getInstance().grOnResume();
        assertEquals(View.VISIBLE, ball.getVisibility());

        // Clicking the ball opens the menu; the check joins every text under the menu's decor view
        // and needs all four labels present.
        ball.performClick();
        GrFloatMenuDialog menu = dialog(GrFloatMenuDialog.class);
        String shown = texts(menu.getWindow().getDecorView());
        assertTrue(shown, shown.contains("个人中心") && shown.contains("消息") && shown.contains("礼包") && shown.contains("客服"));
        // The right button of the title bar closes the menu.
        click(menu, "gr_dialog_title_bar_button_right");
        assertFalse(menu.isShowing());
    }

    @Test
    public void floatMenuShownAgainIsRegisteredForDataAgain() throws Exception {
        signIn();
        GrFloatMenuDialog menu = openMenu();
        click(menu, "gr_dialog_title_bar_button_right");
        // Reopening must return the very same menu object, and GrGUIConcrete.getObserver must
        // still map the class to it, so closing the menu does not drop its registration for data.
        assertSame(menu, openMenu());
        assertSame(menu, GrGUIConcrete.getObserver(GrFloatMenuDialog.class));
    }

    @Test
    public void screensOpenedAgainAfterTheGameIsRecreatedBelongToTheNewActivity() throws Exception {
        signIn();
        // Opens the msg and gift lists while the first activity is alive, so those screens already
        // exist tied to it before logout.
        openFirstRow("gr_float_menu_msg", GrMsgDialog.class, "gr_listview_fragment_msg", "gr_tv_msg_back_detail");
        openFirstRow("gr_float_menu_gift", GrGiftDialog.class, "gr_listview_fragment_gift", "gr_tv_back_detail");
        click(openHome(), "gr_logout_account");
        waitFor(() -> pageResult(activity).startsWith("window.onGrSDKResult('logout'"));

        // the game's activity is recreated (e.g. turned) and signs in again
        activity.recreate();
        // Waiting for the old activity to be destroyed before reading GRSDK's context, which must
        // by then be the recreated instance.
        waitFor(activity::isDestroyed);
        MainActivity second = (MainActivity) GRSDK.getInstance().getContext();
        assertTrue(second != activity);
        // grLogin is only called once the new page's result mentions initUserPlugin.
        waitFor(() -> pageResult(second).contains("initUserPlugin"));
        GrAPI.getInstance().grLogin(second);
        GrLoginDialog login = dialog(GrLoginDialog.class);
        type(login, "gr_account_login_account", account);
        type(login, "gr_account_login_password", password);
        // The view named gr_cbox_showpwd is clicked only when unchecked, since clicking a checked
        // box would uncheck it again.
        CheckBox agree = (CheckBox) view(login, "gr_cbox_showpwd");
        if (!agree.isChecked()) {
            agree.performClick();
        }
        click(login, "gr_account_login_log");
        waitFor(() -> pageResult(second).startsWith("window.onGrSDKResult('login'"));
        // The bind-phone gift tips dialog shown after this sign-in must belong to the second
        // activity.
        assertSame(second, dialog(GrBindPhoneGiftTipsDialog.class).getActivity());

        // All three contexts returned by openFirstRow (menu activity, list context, detail
        // context) must be the new activity, for messages and for gifts alike.
        for (Context context : openFirstRow("gr_float_menu_msg", GrMsgDialog.class, "gr_listview_fragment_msg", "gr_tv_msg_back_detail")) {
            assertSame(second, context);
        }
        for (Context context : openFirstRow("gr_float_menu_gift", GrGiftDialog.class, "gr_listview_fragment_gift", "gr_tv_back_detail")) {
            assertSame(second, context);
        }
    }

    @Test
    public void personCenterShowsTheAccountAndTipsToBindThePhoneOnceADay() throws Exception {
        signIn();
        GrHomeDialog home = openHome();
        // The person center shows the signed-in account, an unbound phone and an unverified real
        // name for a fresh account.
        assertEquals(account, text(home, "gr_current_account"));
        assertEquals("未绑定", text(home, "gr_personal_center_changebindphone_status"));
        assertEquals("未认证", text(home, "gr_personal_center_fcm_status"));
        // The tip opens by itself when the person center opens with no phone bound.
        GrTipDialog tip = dialog(GrTipDialog.class);
        assertTrue(texts(tip.getWindow().getDecorView()).contains("尚未绑定手机"));
        click(tip, "gr_tip_dialogfragment_cancel_btn");
        click(home, "gr_dialog_title_bar_button_right");

        // the same day the tip is not shown again
        click(dialog(GrFloatMenuDialog.class), "gr_float_menu_homepage");
        dialog(GrHomeDialog.class);
        assertFalse(tip.isShowing());
        // shown counts every tip dialog shown in this sandbox, showing or not, so 1 proves no
        // second tip instance appeared.
        assertEquals(1, shown(GrTipDialog.class));
    }

    @Test
    public void changePasswordThenSignInWithTheNewOne() throws Exception {
        signIn();
        GrHomeDialog home = openHome();
        click(home, "gr_personal_center_changepwd_layout");
        GrChangePwdDialog change = dialog(GrChangePwdDialog.class);
        type(change, "gr_changepwd_old_pwd", password);
        type(change, "gr_changepwd_new_pwd", "secret123");
        // The confirm field differs from the new password, so the dialog only toasts and no
        // password request reaches the server.
        type(change, "gr_changepwd_confirm_pwd", "secret124");
        click(change, "gr_changepwd_confirm_btn");
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        assertTrue(passwordRequests().isEmpty());

        // Only the confirm field is retyped; the old and new password fields keep what was typed
        // above.
        type(change, "gr_changepwd_confirm_pwd", "secret123");
        click(change, "gr_changepwd_confirm_btn");
        waitFor(() -> !change.isShowing());
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

        // switch account, then the game signs in again with the new password
        click(home, "gr_logout_account");
        waitFor(() -> pageResult(activity).startsWith("window.onGrSDKResult('logout'"));
        // After logout there is no visible ImageView window root, so floatBall returns null.
        assertNull(floatBall());
        // Lets the app run idle for 600 ms before the next grLogin.
        AppDriver.idle(600);
        GrAPI.getInstance().grLogin(activity);
        GrLoginDialog login = dialog(GrLoginDialog.class);
        type(login, "gr_account_login_account", account);
        type(login, "gr_account_login_password", "secret123");
        CheckBox agree = (CheckBox) view(login, "gr_cbox_showpwd");
        if (!agree.isChecked()) {
            agree.performClick();
        }
        click(login, "gr_account_login_log");
        waitFor(() -> pageResult(activity).startsWith("window.onGrSDKResult('login'"));
        // The login result handed to the page carries the same account, now signed in with the new
        // password.
        assertTrue(pageResult(activity).contains(account));
    }

    @Test
    public void changePasswordThroughTheControlCenterSendsTheOldPasswordAndTheNewOne() throws Exception {
        signIn();
        // One-element array so the anonymous callback can store the status code for the wait
        // below.
        int[] status = new int[1];
        GrControlCenter.getInstance().changePassword(activity, password, "secret123", "secret123",
                new SolsaVioCallBackListener.OnCallbackListener() {
                    @Override
                    public void callback(int statusCode) {
                        status[0] = statusCode;
                    }
                });
        // The wait ends on any non-zero code, so a callback delivering 0 would leave it waiting.
        waitFor(() -> status[0] != 0);
        assertEquals(-83, status[0]);
        // The first recorded password request carries the new password in its newpwd parameter.
        assertEquals("secret123", passwordRequests().get(0).params.get("newpwd"));
    }

    @Test
    public void bindPhoneWithTheServersCodeAfterAWrongOne() throws Exception {
        signIn();
        GrHomeDialog home = openHome();
        // the daily tip leads to the bind-phone dialog
        click(dialog(GrTipDialog.class), "gr_tip_dialogfragment_confirm_btn");
        GrBindingPhoneDialog bind = dialog(GrBindingPhoneDialog.class);
        String phone = "13800138000";
        type(bind, "gr_bindingphone_phone_edit", phone);
        click(bind, "gr_bindingphone_phone_Btn");
        // Waits for both the server having issued a code for this phone and the sent toast, so the
        // code read below exists.
        waitFor(() -> StandInServer.codeFor(phone) != null && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The send button stays disabled once a code was sent.
        assertFalse(view(bind, "gr_bindingphone_phone_Btn").isEnabled());

        String code = StandInServer.codeFor(phone);
        // Types any code other than the real one: 100001 when the real code is 100000, otherwise
        // 100000, so a real code of 482913 gets 100000.
        type(bind, "gr_bindingphone_code_edit", code.equals("100000") ? "100001" : "100000");
        click(bind, "gr_bindingphone_code_btn");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves the bind dialog open for another try.
        assertTrue(bind.isShowing());

        type(bind, "gr_bindingphone_code_edit", code);
        click(bind, "gr_bindingphone_code_btn");
        waitFor(() -> !bind.isShowing());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // The person center's phone status is refreshed to bound without reopening it.
        assertEquals("已绑定", text(home, "gr_personal_center_changebindphone_status"));
    }

    @Test
    public void realNameIsSentAgainAfterTheServerWasUnreachableAndShownVerified() throws Exception {
        signIn();
        GrHomeDialog home = openHome();
        click(home, "gr_personal_center_fcm_layout");
        GrFcmDialog fcm = dialog(GrFcmDialog.class);
        type(fcm, "gr_realname_edit", "张三");
        type(fcm, "gr_idCard", "110101199001011234");
        // Stopping the server before confirming makes the real-name request fail.
        StandInServer.stop();
        click(fcm, "gr_fcm_confirm_btn");
        // The progress dialog must show right after the click and disappear once the failed
        // request ends.
        assertTrue(dialogShowing(CustProgressDialog.class));
        waitFor(() -> !dialogShowing(CustProgressDialog.class));

        // Restarted on DEFAULT_PORT so the SDK reaches the same base URL again.
        StandInServer.start(StandInServer.DEFAULT_PORT);
        click(fcm, "gr_fcm_confirm_btn");
        waitFor(() -> !fcm.isShowing());
        assertEquals("已认证", text(home, "gr_personal_center_fcm_status"));
        // grGetFcm reports "1" once the real name was accepted.
        assertEquals("1", GrAPI.getInstance().grGetFcm(activity));
    }

    @Test
    public void messagesAreListedReadAndKeepTheirReadMark() throws Exception {
        signIn();
        click(openMenu(), "gr_float_menu_msg");
        GrMsgDialog msg = dialog(GrMsgDialog.class);
        ListView list = (ListView) view(msg, "gr_listview_fragment_msg");
        // The server's list has two messages; the adapter may be set before or after they arrive,
        // so both are awaited.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View first = row(list, 0);
        assertTrue(texts(first).contains("欢迎来到游戏"));
        // An unread message's title is drawn in the UNREAD color.
        assertEquals(UNREAD, ((TextView) view(first, "gr_tv_msg_title")).getCurrentTextColor());

        // Clicking a row shows its detail in the same dialog; the body is loaded into a WebView
        // through loadDataWithBaseURL.
        list.performItemClick(first, 0, 0);
        WebView content = (WebView) view(msg, "gr_tv_msg_content_detail");
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("感谢您的支持"));
        // Waits for the server to record a sdk_passport request with do=notice_read for notice_id
        // 1.
        waitFor(() -> StandInServer.received("/user/sdk_passport.php").stream()
                .anyMatch(r -> "notice_read".equals(r.params.get("do")) && "1".equals(r.params.get("notice_id"))));
        AppDriver.idle(300);
        click(msg, "gr_tv_msg_back_detail");
        // Going back puts the list into the dialog's view tree again; the row colors are checked
        // only after it is found there.
        waitFor(() -> msg.findViewById(list.getId()) != null);
        // Both rows must be laid out and the first title redrawn in the READ color.
        waitFor(() -> list.getChildCount() == 2
                && ((TextView) view(list.getChildAt(0), "gr_tv_msg_title")).getCurrentTextColor() == READ);
        click(msg, "gr_dialog_title_bar_button_right");

        // opened again, the list from the server keeps the mark
        click(openMenu(), "gr_float_menu_msg");
        GrMsgDialog again = dialog(GrMsgDialog.class);
        ListView list2 = (ListView) view(again, "gr_listview_fragment_msg");
        waitFor(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 2);
        // After reopening, the first message keeps its read color from the server's list and the
        // second stays unread.
        assertEquals(READ, ((TextView) view(row(list2, 0), "gr_tv_msg_title")).getCurrentTextColor());
        assertEquals(UNREAD, ((TextView) view(row(list2, 1), "gr_tv_msg_title")).getCurrentTextColor());
    }

    @Test
    public void giftsAreListedAndOneGetsACode() throws Exception {
        signIn();
        click(openMenu(), "gr_float_menu_gift");
        GrGiftDialog gift = dialog(GrGiftDialog.class);
        ListView list = (ListView) view(gift, "gr_listview_fragment_gift");
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View first = row(list, 0);
        assertTrue(texts(first).contains("新手礼包"));
        // An unclaimed gift's button reads 领取.
        assertEquals("领取", text(first, "gr_btn_getgift"));

        view(first, "gr_btn_getgift").performClick();
        GrGetGiftCodeDialog code = dialog(GrGetGiftCodeDialog.class);
        // Claiming opens the code dialog, which fills in a code containing XINSHOU- once the
        // server answers.
        waitFor(() -> text(code, "gr_giftcode").contains("XINSHOU-"));
        // The gift list closes when the code dialog opens.
        assertFalse(gift.isShowing());
        // Strips the label prefix 兑换码： so only the code is compared with the clipboard.
        String shownCode = text(code, "gr_giftcode").replace("兑换码：", "");
        click(code, "gr_getgiftcode_copy");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts exactly the shown code into the clipboard's first item, then closes the code
        // dialog.
        assertEquals(shownCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(code.isShowing());
    }

    @Test
    public void giftTabsLoadAgainAfterTheServerWasUnreachable() throws Exception {
        signIn();
        click(openMenu(), "gr_float_menu_gift");
        GrGiftDialog gift = dialog(GrGiftDialog.class);
        ListView list = (ListView) view(gift, "gr_listview_fragment_gift");
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        StandInServer.stop();
        // Switching to the claimed tab while the server is down must still end with the list
        // visible.
        click(gift, "gr_rbtn_gift_alreadygift");
        waitFor(() -> list.getVisibility() == View.VISIBLE);

        // the claimed tab asks again once the server answers: nothing claimed yet
        StandInServer.start(StandInServer.DEFAULT_PORT);
        click(gift, "gr_rbtn_gift_alreadygift");
        // With the server back, the same tab asks again and shows an empty list.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 0);
    }

    @Test
    public void customerServiceShowsTheHotlineAndOpensTheOnlineChat() throws Exception {
        signIn();
        click(openMenu(), "gr_float_menu_kf");
        GrKeFuDialog kefu = dialog(GrKeFuDialog.class);
        assertEquals("400-000-0000", text(kefu, "gr_kefu_phone_tv_dialog"));
        click(kefu, "gr_kefu_online_layout_dialog");
        GrOnlineServiceDialog online = dialog(GrOnlineServiceDialog.class);
        WebView page = (WebView) view(online, "gr_webview_online_service");
        // The online chat page is loaded from the server under /page/kf.
        assertTrue(page.getUrl(), page.getUrl().startsWith(StandInServer.baseUrl() + "/page/kf"));
    }

    @Test
    public void onlineChatSurvivesALinkNoAppTakesAndAPictureItCannotCompress() throws Exception {
        signIn();
        click(openMenu(), "gr_float_menu_kf");
        click(dialog(GrKeFuDialog.class), "gr_kefu_online_layout_dialog");
        GrOnlineServiceDialog online = dialog(GrOnlineServiceDialog.class);
        WebView page = (WebView) view(online, "gr_webview_online_service");
        // The online service activity is built on its own so the same page handling is checked in
        // activity form as well as dialog form.
        GrOnlineServiceActivity serviceActivity = Robolectric.buildActivity(GrOnlineServiceActivity.class).setup().get();
        WebView servicePage = (WebView) view(serviceActivity.getWindow().getDecorView(), "gr_webview_online_service");

        // the page's file input gets an answer when the picked picture can't be compressed: a file
        // takes the place of the folder for the compressed copy
        File photo = new File(activity.getCacheDir(), "photo.png");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        // A regular file created at QWB/temp occupies the folder path; both mkdirs and
        // createNewFile must succeed, which needs that neither existed before.
        File folder = new File(Environment.getExternalStorageDirectory(), "QWB/temp");
        assertTrue(folder.getParentFile().mkdirs() && folder.createNewFile());
        Intent picked = new Intent().setData(Uri.fromFile(photo));
        List<Uri[]> answers = new ArrayList<>();
        // answers::add acts as the page's file callback; each chooser answer, even one without
        // compressed files, adds one entry.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, answers::add, null);
        // Feeds the picked picture back as the result of the chooser the page started.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        // Exactly one answer after the dialog's chooser, and a second after the activity's.
        assertEquals(1, answers.size());
        shadowOf(servicePage).getWebChromeClient().onShowFileChooser(servicePage, answers::add, null);
        shadowOf(serviceActivity).receiveResult(shadowOf(serviceActivity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        assertEquals(2, answers.size());

        // a chat app's link that no installed app takes leaves the chat open
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Both link handlers report the link as handled, and neither the dialog nor the activity
        // closes.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mqqwpa://im/chat?uin=10000"));
        assertTrue(online.isShowing());
        assertTrue(shadowOf(servicePage).getWebViewClient().shouldOverrideUrlLoading(servicePage, "mqqwpa://im/chat?uin=10000"));
        assertFalse(serviceActivity.isFinishing());
    }

    @Test
    public void downloadsListTheServersGames() throws Exception {
        signIn();
        click(openMenu(), "gr_float_menu_download");
        GrDownLoadDialog downloads = dialog(GrDownLoadDialog.class);
        ListView list = (ListView) view(downloads, "gr_listview_fragment_download");
        // The server lists two games, expected in this order.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View first = row(list, 0);
        assertTrue(texts(first).contains("三国演义"));
        assertTrue(texts(row(list, 1)).contains("开心消消"));

        view(first, "gr_btn_download").performClick();
        View sure = null;
        // The download question is found by scanning every window root for the text 确定下载; if
        // several match, the last one found wins.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (texts(root).contains("确定下载")) {
                sure = root;
            }
        }
        assertNotNull("no download question", sure);
        assertTrue(texts(sure).contains("三国演义"));

        view(sure, "gr_download_sure_confirm").performClick();
        // Confirming starts a service whose url extra points at the update page with the game's
        // id.
        Intent download = shadowOf(activity).getNextStartedService();
        assertEquals(StandInServer.baseUrl() + "/page/update?game_id=2001", download.getStringExtra("url"));
        // The service is created and given its start command with start id 1 to run the download
        // here.
        Robolectric.buildService(GrVersionUpdateService.class, download).create().startCommand(0, 1);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        // When the download ends, an install intent with the package-archive MIME type is started.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file sits under grcommplatform/downapp on external storage, named by the
        // install intent's last path segment, and must not be empty.
        File apk = new File(Environment.getExternalStorageDirectory(), "grcommplatform/downapp/" + install.getData().getLastPathSegment());
        assertTrue(apk.getName().startsWith("三国演义") && apk.length() > 0);
    }

    @Test
    public void gameNoticeImageIsShownBeforeSignIn() throws Exception {
        // Starts the game without signIn, since the notice must come before the login dialog.
        activity = AppDriver.start("1");
        // Makes the server answer with a notice image.
        StandInServer.setNoticeImage(true);
        GrAPI.getInstance().grLogin(activity);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent notice = shadowOf(activity).getNextStartedActivity();
        assertEquals(GrGameNotifyActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(StandInServer.baseUrl() + "/img/icon.png", notice.getStringExtra("address"));
        // No login dialog has been shown while the notice activity is pending.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof GrLoginDialog));

        GrGameNotifyActivity shown = Robolectric.buildActivity(GrGameNotifyActivity.class, notice).setup().get();
        // gr_img_gamenotife's first child is a frame whose child 0 is the image and child 1 the
        // close control.
        ViewGroup frame = (ViewGroup) ((ViewGroup) view(shown.getWindow().getDecorView(), "gr_img_gamenotife")).getChildAt(0);
        ImageView image = (ImageView) frame.getChildAt(0);
        waitFor(() -> image.getDrawable() != null);
        // Closing the notice finishes its activity, after which the login dialog appears.
        frame.getChildAt(1).performClick();
        assertTrue(shown.isFinishing());
        dialog(GrLoginDialog.class);
    }

    @Test
    public void offeredUpdateOpensTheDownloadPageAndSignInGoesOn() throws Exception {
        activity = AppDriver.start("1");
        // Sets the server's update state to 1, the state this test expects to produce an offer.
        StandInServer.setUpdateState(1);
        GrAPI.getInstance().grLogin(activity);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(update).getMessage().toString().contains("发现新版本"));

        // Accepting opens the update page through an ACTION_VIEW intent, and the login dialog
        // still follows.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith(StandInServer.baseUrl() + "/page/update"));
        dialog(GrLoginDialog.class);
    }

    // ---------------------------------------------------------------- helpers

    private static final int UNREAD = 0xFFFF9A17;
    /**
     * Title colors of unread (UNREAD) and read (READ) message rows, compared with
     * getCurrentTextColor.
     */
    private static final int READ = 0xFF363636;

    /**
     * Needs a visible float ball; before signIn or after logout floatBall returns null and the
     * click throws.
     */
    private GrFloatMenuDialog openMenu() throws Exception {
        floatBall().performClick();
        return dialog(GrFloatMenuDialog.class);
    }

    private GrHomeDialog openHome() throws Exception {
        click(openMenu(), "gr_float_menu_homepage");
        return dialog(GrHomeDialog.class);
    }

    /**
     * Opens the list behind the float menu's item and its first row, then closes it; returns the
     * contexts of the menu, the list and the row's detail.
     */
    private Context[] openFirstRow(String item, Class<? extends Dialog> type, String listId, String detailId) throws Exception {
        GrFloatMenuDialog menu = openMenu();
        click(menu, item);
        Dialog screen = dialog(type);
        ListView list = (ListView) view(screen, listId);
        // Waits for exactly two rows, so this works only for lists where the server returns two
        // entries.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(row(list, 0), 0, 0);
        // The contexts are captured before the close button dismisses the screen.
        Context[] contexts = {menu.getActivity(), list.getContext(), view(screen, detailId).getContext()};
        click(screen, "gr_dialog_title_bar_button_right");
        return contexts;
    }

    /** The list's row at the position once the list has laid it out. */
    private static View row(ListView list, int position) throws InterruptedException {
        // Waits until more children exist than the position, then converts the adapter position to
        // a child index; with first visible position 0, position 1 is child 1.
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Counts every dialog of the type shown in this sandbox, whether still showing or not.
     */
    private static long shown(Class<? extends Dialog> type) {
        return ShadowDialog.getShownDialogs().stream().filter(type::isInstance).count();
    }

    /**
     * Unlike shown, only matches dialogs of the type that are showing at the moment of the call.
     */
    private static boolean dialogShowing(Class<? extends Dialog> type) {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> type.isInstance(d) && d.isShowing());
    }

    /**
     * Server requests to sdk_passport.php whose do parameter is password, in the order they were
     * received.
     */
    private static List<StandInServer.Received> passwordRequests() {
        return StandInServer.received("/user/sdk_passport.php").stream()
                .filter(r -> "password".equals(r.params.get("do"))).collect(Collectors.toList());
    }

    private static void type(Dialog dialog, String id, String value) {
        AppDriver.type(dialog, id, value);
    }

    /**
     * Text of a view found under a view root; the Dialog overload below searches a dialog instead.
     */
    private static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    /** Starts the app, signs in with the account the login dialog registers, and waits for the game to get it. */
    private void signIn() throws Exception {
        activity = AppDriver.start("1");
        GrAPI.getInstance().grLogin(activity);
        GrLoginDialog login = dialog(GrLoginDialog.class);
        // Waits for the login dialog to fill in the account field before reading both credentials.
        waitFor(() -> text(login, "gr_account_login_account").length() > 0);
        account = text(login, "gr_account_login_account");
        password = text(login, "gr_account_login_password");
        // Clicked once without checking its state, whereas later sign-ins click it only when
        // unchecked.
        click(login, "gr_cbox_showpwd");
        click(login, "gr_account_login_log");
        waitFor(() -> pageResult(activity).startsWith("window.onGrSDKResult('login'"));
        // no update offered: the version check lets sign-in go on without asking
        assertFalse(StandInServer.received("/user/version_update.php").isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The float ball: the image view that GrFloatView adds to the game's window. */
    private static View floatBall() {
        // Returns the first visible ImageView that is itself a window root, or null when none is
        // shown, as after logout.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root instanceof ImageView && root.getVisibility() == View.VISIBLE) {
                return root;
            }
        }
        return null;
    }

    private static void drag(View view, int dx, int dy) {
        // Sends down, move and up 50 ms apart at a point 5 px inside the view's top-left; for a
        // ball at (0, 100) dragged by (300, 200) that is down at (5, 105) and move and up at (305,
        // 305).
        long t = SystemClock.uptimeMillis();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + 5;
        float y = at[1] + 5;
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent move = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(move);
        view.dispatchTouchEvent(up);
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }
}
