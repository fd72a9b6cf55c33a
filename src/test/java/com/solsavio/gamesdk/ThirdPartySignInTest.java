/*
 * Drives the SDK's sign-in dialogs under Robolectric. Every test starts the app with
 * AppDriver.start("0"), calls GrAPI.grLogin, then fills and clicks dialog views found by
 * resource-id name. It checks two things: the requests StandInServer recorded, and the JavaScript
 * callback string the page last received. The helpers signInWithFastRegisteredAccount and
 * logOutInThePersonCenter leave the app signed in or signed out, so that a later grLogin either
 * signs in silently or opens the login dialog. loginResult reads the JSON argument back out of
 * that callback string.
 */
package com.solsavio.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.solratix.kdxjl.mobile.sgxjl.AppDriver;
import com.solratix.kdxjl.mobile.sgxjl.FreshSandboxRunner;
import com.solratix.kdxjl.mobile.sgxjl.MainActivity;
import com.solsavio.gamesdk.dialog.GrBindPhoneGiftTipsDialog;
import com.solsavio.gamesdk.dialog.GrFloatMenuDialog;
import com.solsavio.gamesdk.dialog.GrForgetPwdDialog;
import com.solsavio.gamesdk.dialog.GrLoginDialog;
import com.solsavio.gamesdk.dialog.GrRegisterDialog;
import com.solsavio.gamesdk.dialog.GrSetPwdDialog;
import com.solsavio.gamesdk.floatView.GrFloatView;
import com.solsavio.gamesdk.widget.view.GrBindingPhoneDialog;
import com.solsavio.gamesdk.widget.view.GrHomeDialog;
import com.solsavio.gamesdk.widget.view.GrOnlineServiceDialog;
import com.solsavio.gamesdk.widget.view.GrRegisterAgreementDialog;
import com.solsavio.mobile.GrAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

/**
 * The third-party path's sign-in screens (com.solsavio.gamesdk), from the app's start with the server answering login
 * type "0": the game calls GrAPI.grLogin as its page does, the player uses the SDK's dialogs.
 */
@RunWith(FreshSandboxRunner.class)
public class ThirdPartySignInTest {

    /**
     * With no saved account, the login dialog is prefilled by a fast-register request, and the
     * token from the following sign-in is passed to the page.
     */
    @Test
    public void fastRegisteredAccountSignsInAndItsTokenReachesTheGame() throws Exception {
        MainActivity activity = AppDriver.start("0");
        GrAPI.getInstance().grLogin(activity);

        // no account on this phone yet: the dialog is filled with a new account from the server
        GrLoginDialog login = AppDriver.dialog(GrLoginDialog.class);
        // The fast-register answer arrives asynchronously, so the account field stays empty until
        // the server has replied.
        AppDriver.waitFor(() -> text(login, "solsavio_account_login_account").length() > 0);
        String account = text(login, "solsavio_account_login_account");
        // Only sdk_passport requests whose "do" parameter is "fastreg" are counted, so a login
        // request to the same path does not change the expected count of one.
        assertEquals(1, StandInServer.received("/user/sdk_passport.php").stream()
                .filter(r -> "fastreg".equals(r.params.get("do"))).count());
        assertEquals(8, text(login, "solsavio_account_login_password").length());

        // agree clicks only when the box is unticked, so the box ends up ticked whatever state the
        // server setting left it in.
        agree(login, "solsavio_cbox_showpwd");
        AppDriver.click(login, "solsavio_account_login_log");

        // pageResult is the last script string handed to the page; this prefix means the login
        // callback, not some other one, was delivered.
        AppDriver.waitFor(() -> AppDriver.pageResult(activity).startsWith("window.onGrSDKResult('login'"));
        JSONObject token = loginResult(activity);
        assertEquals(account, token.getString("username"));
        // The token inside the callback JSON is expected to be exactly 32 characters long.
        assertEquals(32, token.getString("token").length());
        assertFalse(login.isShowing());
    }

    /**
     * A saved account is signed in without a dialog, but after a logout the dialog returns,
     * prefilled with that account.
     */
    @Test
    public void signInIsSilentNextTimeAndNotAfterLogout() throws Exception {
        MainActivity activity = AppDriver.start("0");
        String account = signInWithFastRegisteredAccount(activity);

        GrAPI.getInstance().grLogin(activity);
        // Two getToken requests means the first sign-in plus this silent one, made without any
        // click.
        AppDriver.waitFor(() -> StandInServer.received("/user/getToken/index.php").size() == 2);
        AppDriver.waitFor(() -> AppDriver.pageResult(activity).startsWith("window.onGrSDKResult('login'"));
        assertEquals(account, loginResult(activity).getString("username"));
        assertFalse(showing(GrLoginDialog.class));

        logOutInThePersonCenter(activity);

        // After the logout no silent attempt should happen, so the dialog must open even though an
        // account is saved.
        GrAPI.getInstance().grLogin(activity);
        GrLoginDialog login = AppDriver.dialog(GrLoginDialog.class);
        assertEquals(account, text(login, "solsavio_account_login_account"));
        // Idling one second gives any late silent sign-in time to send a request; the count
        // staying at two proves none was sent.
        AppDriver.idle(1000);
        assertEquals(2, StandInServer.received("/user/getToken/index.php").size());
    }

    @Test
    public void failedSilentSignInOpensTheLoginDialog() throws Exception {
        MainActivity activity = AppDriver.start("0");
        String account = signInWithFastRegisteredAccount(activity);
        // The saved account stays on the phone, so the next grLogin still tries a silent sign-in,
        // which the server now refuses.
        StandInServer.reset(); // the server no longer knows the account

        GrAPI.getInstance().grLogin(activity);
        GrLoginDialog login = AppDriver.dialog(GrLoginDialog.class);
        assertEquals(account, text(login, "solsavio_account_login_account"));
        // Exactly one sdk_passport "login" request is expected: the silent attempt that failed
        // before the dialog opened.
        assertEquals(1, StandInServer.received("/user/sdk_passport.php").stream()
                .filter(r -> "login".equals(r.params.get("do"))).count());
    }

    @Test
    public void unreachableServerStillOpensTheLoginDialogAndAFailedSignInIsReportedOnce() throws Exception {
        MainActivity activity = AppDriver.start("0");
        // The finally block restarts the server on DEFAULT_PORT even when an assertion fails, so
        // the server is running again afterwards.
        StandInServer.stop();
        try {
            GrAPI.getInstance().grLogin(activity);
            // no account history to be had: the player signs in by hand
            AppDriver.dialog(GrLoginDialog.class);
            AppDriver.idle(1000);

            // the sign-in that follows a registration gets no answer either
            int toasts = ShadowToast.shownToastCount();
            GrControlCenter.getInstance().registerSuccess(activity, "player01", "secret123", true);
            AppDriver.waitFor(() -> ShadowToast.showedToast("登录失败"));
            // After a further second of idling, the count must have grown by exactly one, so the
            // failure toast is not shown twice.
            AppDriver.idle(1000);
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
        } finally {
            StandInServer.start(StandInServer.DEFAULT_PORT);
        }
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneSignsIn() throws Exception {
        MainActivity activity = AppDriver.start("0");
        GrAPI.getInstance().grLogin(activity);
        GrLoginDialog login = AppDriver.dialog(GrLoginDialog.class);
        AppDriver.waitFor(() -> text(login, "solsavio_account_login_password").length() > 0);
        String password = text(login, "solsavio_account_login_password");
        agree(login, "solsavio_cbox_showpwd");

        // Prefixing the real password guarantees a different value while keeping the same account.
        AppDriver.type(login, "solsavio_account_login_password", "wrong-" + password);
        AppDriver.click(login, "solsavio_account_login_log");
        AppDriver.waitFor(() -> ShadowToast.showedToast("账号或密码输入错误"));
        assertTrue(login.isShowing());
        // No getToken request means the refusal came from the password check, before any token was
        // asked for.
        assertTrue(StandInServer.received("/user/getToken/index.php").isEmpty());

        // The same dialog is reused: it stays open after a refusal, so typing the right password
        // and clicking again is enough.
        AppDriver.type(login, "solsavio_account_login_password", password);
        AppDriver.click(login, "solsavio_account_login_log");
        AppDriver.waitFor(() -> AppDriver.pageResult(activity).startsWith("window.onGrSDKResult('login'"));
    }

    @Test
    public void registerSignsTheNewAccountIn() throws Exception {
        MainActivity activity = AppDriver.start("0");
        GrAPI.getInstance().grLogin(activity);
        GrLoginDialog login = AppDriver.dialog(GrLoginDialog.class);
        AppDriver.click(login, "solsavio_account_login_reg");

        GrRegisterDialog register = AppDriver.dialog(GrRegisterDialog.class);
        AppDriver.type(register, "solsavio_account_register_account_dialog", "player01");
        AppDriver.type(register, "solsavio_account_register_password_dialog", "secret123");
        // This first click is made while the agreement box is still unticked; it must only show
        // the toast checked below, not register.
        AppDriver.click(register, "solsavio_account_register_log_dialog");
        assertEquals("请先阅读并同意用户协议和隐私协议", String.valueOf(ShadowToast.getTextOfLatestToast()));
        agree(register, "solsavio_cbox_register_agreement");
        AppDriver.click(register, "solsavio_account_register_log_dialog");

        // A successful register signs the new account in directly; both the register and login
        // dialogs must be gone afterwards.
        AppDriver.waitFor(() -> AppDriver.pageResult(activity).startsWith("window.onGrSDKResult('login'"));
        assertEquals("player01", loginResult(activity).getString("username"));
        assertFalse(register.isShowing());
        assertFalse(showing(GrLoginDialog.class));
    }

    /**
     * Two accounts are signed in one after the other; the account dropdown must then list both and
     * fill in the one picked.
     */
    @Test
    public void historyListsEarlierAccountsAndFillsThePickedOne() throws Exception {
        MainActivity activity = AppDriver.start("0");
        String first = signInWithFastRegisteredAccount(activity);
        logOutInThePersonCenter(activity);
        GrAPI.getInstance().grLogin(activity);
        GrLoginDialog login = AppDriver.dialog(GrLoginDialog.class);
        AppDriver.click(login, "solsavio_account_login_reg");
        GrRegisterDialog register = AppDriver.dialog(GrRegisterDialog.class);
        AppDriver.type(register, "solsavio_account_register_account_dialog", "player02");
        AppDriver.type(register, "solsavio_account_register_password_dialog", "secret123");
        agree(register, "solsavio_cbox_register_agreement");
        AppDriver.click(register, "solsavio_account_register_log_dialog");
        AppDriver.waitFor(() -> AppDriver.pageResult(activity).contains("player02"));
        // The same 600 ms pause the sign-in helper uses, so that the logout tap which follows is
        // not merged with the sign-in.
        AppDriver.idle(600);
        logOutInThePersonCenter(activity);

        GrAPI.getInstance().grLogin(activity);
        GrLoginDialog again = AppDriver.dialog(GrLoginDialog.class);
        assertEquals("player02", text(again, "solsavio_account_login_account"));
        // The "more" button shows the history in a popup, whose content view is read as a
        // ListView.
        AppDriver.click(again, "solsavio_account_login_more");
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppDriver.idle(100);
        // Two rows are expected: the fast-registered account and player02, with no duplicates.
        assertEquals(2, list.getAdapter().getCount());
        String shown = AppDriver.texts(list);
        // The joined row texts are the assertion message, so a failure shows what the list held.
        assertTrue(shown, shown.contains("player02") && shown.contains(first));
        TextView pick = null;
        // Each row's first child holds the account name; the row whose name equals the first
        // account is the one picked.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(0); // the row's account
            if (name.getText().toString().equals(first)) {
                pick = name;
            }
        }
        pick.performClick();
        assertEquals(first, text(again, "solsavio_account_login_account"));

        agree(again, "solsavio_cbox_showpwd");
        AppDriver.click(again, "solsavio_account_login_log");
        // The match is on the quoted JSON key and value, so a result for player02 does not satisfy
        // the wait.
        AppDriver.waitFor(() -> AppDriver.pageResult(activity).contains("\"username\":\"" + first + "\""));
    }

    /**
     * The confirm button of the user-agreement page does nothing until the page has loaded, been
     * scrolled to its end and a delay has passed.
     */
    @Test
    public void agreementMustBeReadToTheEndBeforeItCanBeAgreedTo() throws Exception {
        MainActivity activity = AppDriver.start("0");
        GrAPI.getInstance().grLogin(activity);
        GrLoginDialog login = AppDriver.dialog(GrLoginDialog.class);
        AppDriver.click(login, "solsavio_account_login_reg");
        GrRegisterDialog register = AppDriver.dialog(GrRegisterDialog.class);
        CheckBox agreed = (CheckBox) AppDriver.view(register, "solsavio_cbox_register_agreement");
        assertFalse(agreed.isChecked());

        // Span index 0 is the first clickable link in the agreement text; the title assertion
        // below shows it opens the user agreement.
        tapLink(register, "solsavio_tv_register_agreement", 0);
        GrRegisterAgreementDialog agreement = AppDriver.dialog(GrRegisterAgreementDialog.class);
        assertEquals("用户协议", text(agreement, "solsavio_title_bar_title"));
        WebView page = (WebView) AppDriver.view(agreement, "solsavio_webview_register_agreement");
        // The loaded URL is checked by its start (server base, path and gameid=1001) and its end
        // (type=1), leaving the middle query parameters free.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl()
                .startsWith(StandInServer.baseUrl() + "/user_protocol.php?gameid=1001&"));
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("&type=1"));

        // Confirming before the page is marked as read must leave the dialog open.
        AppDriver.click(agreement, "solsavio_agreement_register_confirm");
        assertTrue(agreement.isShowing()); // not read yet
        // The WebViewClient callback is called by hand to report that the page finished loading.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        page.scrollTo(0, 400); // to the end of the page
        // idleFor moves the main looper's clock forward six seconds, so delayed tasks run at once
        // instead of after a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the count-down
        AppDriver.click(agreement, "solsavio_agreement_register_confirm");
        assertFalse(agreement.isShowing());
        // Confirming the agreement ticks the register dialog's checkbox, which was checked as
        // unticked at the start.
        assertTrue(agreed.isChecked());
    }

    /**
     * A phone is bound first, because the reset needs a code sent to the account's phone; then the
     * reset runs and the new password signs in.
     */
    @Test
    public void forgottenPasswordIsResetWithAPhoneCode() throws Exception {
        MainActivity activity = AppDriver.start("0");
        String account = signInWithFastRegisteredAccount(activity);
        // bind a phone through the bind-phone gift tip that follows the sign-in
        AppDriver.click(AppDriver.dialog(GrBindPhoneGiftTipsDialog.class), "gr_iv_bind_phone_gift_tips");
        GrBindingPhoneDialog bind = AppDriver.dialog(GrBindingPhoneDialog.class);
        AppDriver.type(bind, "solsavio_bindingphone_phone_edit", "13800138000");
        AppDriver.click(bind, "solsavio_bindingphone_phone_Btn");
        // Polls until the server has issued a code for this number, then types that same code into
        // the dialog.
        AppDriver.waitFor(() -> StandInServer.codeFor("13800138000") != null);
        AppDriver.type(bind, "solsavio_bindingphone_code_edit", StandInServer.codeFor("13800138000"));
        AppDriver.click(bind, "solsavio_bindingphone_code_btn");
        // The bind dialog closing is taken as the sign that the binding has finished.
        AppDriver.waitFor(() -> !bind.isShowing());
        logOutInThePersonCenter(activity);

        GrAPI.getInstance().grLogin(activity);
        AppDriver.click(AppDriver.dialog(GrLoginDialog.class), "solsavio_login_forget_password");
        GrForgetPwdDialog forget = AppDriver.dialog(GrForgetPwdDialog.class);
        AppDriver.click(forget, "solsavio_online_service_forgetpwd"); // customer service, in case the phone is lost
        GrOnlineServiceDialog service = AppDriver.dialog(GrOnlineServiceDialog.class);
        WebView chat = (WebView) AppDriver.view(service, "solsavio_webview_online_service");
        // The service page is loaded from the server's base URL with gameid=1001.
        assertTrue(shadowOf(chat).getLastLoadedUrl().startsWith(StandInServer.baseUrl() + "/page/kf?gameid=1001"));
        // Closing the service dialog returns to the forget-password dialog, which stays open
        // behind it.
        AppDriver.click(service, "solsavio_online_close_btn");
        assertFalse(service.isShowing());
        AppDriver.type(forget, "solsavio_forgetpwd_account_dialog", account);
        AppDriver.type(forget, "solsavio_forgetpwd_phone_dialog", "13800138000");
        AppDriver.click(forget, "solsavio_getcode_forgetpwd_dialog");
        // The code is requested with "do" set to getpwd_mobile_code; the toast wait that follows
        // confirms the SDK handled the answer.
        AppDriver.waitFor(() -> StandInServer.received("/user/sdk_passport.php").stream()
                .anyMatch(r -> "getpwd_mobile_code".equals(r.params.get("do"))));
        AppDriver.waitFor(() -> "验证码已发送".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        AppDriver.type(forget, "solsavio_code_forgetpwd_dialog", StandInServer.codeFor("13800138000"));
        AppDriver.click(forget, "solsavio_account_forgetpwd_log_dialog");

        // The set-password dialog opens with the account from the forget-password dialog already
        // filled in.
        GrSetPwdDialog setPassword = AppDriver.dialog(GrSetPwdDialog.class);
        assertEquals(account, text(setPassword, "solsavio_setpwd_account_dialog"));
        AppDriver.type(setPassword, "solsavio_setpwd_password_dialog", "newpass88");
        AppDriver.click(setPassword, "solsavio_setpwd_log_dialog");
        // Saving the new password closes both dialogs, and then the login dialog shows again.
        AppDriver.waitFor(() -> !setPassword.isShowing() && !forget.isShowing());

        GrLoginDialog login = AppDriver.dialog(GrLoginDialog.class);
        // The account is typed rather than taken from the prefill, so the sign-in uses it whatever
        // the dialog remembered.
        AppDriver.type(login, "solsavio_account_login_account", account);
        AppDriver.type(login, "solsavio_account_login_password", "newpass88");
        agree(login, "solsavio_cbox_showpwd");
        AppDriver.click(login, "solsavio_account_login_log");
        // Two getToken requests: one from the first sign-in, and one showing this sign-in with the
        // new password got past the password check.
        AppDriver.waitFor(() -> StandInServer.received("/user/getToken/index.php").size() == 2);
        AppDriver.waitFor(() -> AppDriver.pageResult(activity).startsWith("window.onGrSDKResult('login'"));
        assertEquals(account, loginResult(activity).getString("username"));
    }

    // ---------------------------------------------------------------- helpers

    private static String signInWithFastRegisteredAccount(MainActivity activity) throws Exception {
        // Every step waits on the page callback, so when this returns the account is signed in and
        // saved on the phone.
        GrAPI.getInstance().grLogin(activity);
        GrLoginDialog login = AppDriver.dialog(GrLoginDialog.class);
        AppDriver.waitFor(() -> text(login, "solsavio_account_login_account").length() > 0);
        String account = text(login, "solsavio_account_login_account");
        agree(login, "solsavio_cbox_showpwd");
        AppDriver.click(login, "solsavio_account_login_log");
        AppDriver.waitFor(() -> AppDriver.pageResult(activity).startsWith("window.onGrSDKResult('login'"));
        AppDriver.idle(600); // a later grLogin is not taken for a second tap
        return account;
    }

    /** Float ball, menu, home page, "switch account": the gamesdk's own logout. */
    private static void logOutInThePersonCenter(MainActivity activity) throws Exception {
        // A DOWN followed by an UP at the same point (5, 5) and the same time is a tap on the
        // float ball, which opens its menu.
        View ball = GrFloatView.getInstance().getFloatView();
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        AppDriver.click(AppDriver.dialog(GrFloatMenuDialog.class), "solsavio_float_menu_homepage");
        AppDriver.click(AppDriver.dialog(GrHomeDialog.class), "solsavio_logout_account");
        // The wait is for this exact logout callback string with code '-81'; any other page result
        // keeps the wait going.
        AppDriver.waitFor(() -> AppDriver.pageResult(activity).equals("window.onGrSDKResult('logout', '-81')"));
        AppDriver.idle(600);
    }

    /** Ticks the agreement box unless it is ticked already (the server's agreement setting arrives at start). */
    private static void agree(Dialog dialog, String idName) {
        // A click toggles the box, so clicking a box that is already ticked would untick it.
        if (!((CheckBox) AppDriver.view(dialog, idName)).isChecked()) {
            AppDriver.click(dialog, idName);
        }
    }

    /**
     * True only when a shown dialog both has the given type and is still showing, so one that was
     * shown earlier and then closed does not count.
     */
    private static boolean showing(Class<? extends Dialog> type) {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> type.isInstance(d) && d.isShowing());
    }

    private static JSONObject loginResult(MainActivity activity) throws Exception {
        String js = AppDriver.pageResult(activity);
        // For window.onGrSDKResult('login', '{"username":"a"}'), indexOf("'{")+1 lands on '{' and
        // lastIndexOf("}'")+1 is just past '}', leaving {"username":"a"}; without the markers the
        // substring is empty and the JSONObject constructor throws.
        return new JSONObject(js.substring(js.indexOf("'{") + 1, js.lastIndexOf("}'") + 1));
    }

    private static String text(Dialog dialog, String idName) {
        // The cast to TextView also covers edit fields and buttons, because they extend TextView.
        return ((TextView) AppDriver.view(dialog, idName)).getText().toString();
    }

    /** Taps the clickable words of a text (the agreement links). */
    private static void tapLink(Dialog dialog, String idName, int index) {
        TextView view = (TextView) AppDriver.view(dialog, idName);
        // The text must be Spanned for the cast to work; every ClickableSpan across its whole
        // length is collected, in the order they are set.
        ClickableSpan[] spans = ((Spanned) view.getText()).getSpans(0, view.getText().length(), ClickableSpan.class);
        assertNotNull(spans);
        // The span's onClick is called directly, as a tap on that link would, without needing a
        // touch position.
        spans[index].onClick(view);
    }
}
