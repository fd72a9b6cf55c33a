/*
 * Robolectric tests of the login-type-"1" sign-in screens, driven the way a player goes through
 * them. They cover the permission check, fast register, password login, silent login at the next
 * start, account history, register behind the agreement, the agreement page, password reset by
 * phone code, and the bind-phone tip. Each test starts MainActivity through AppDriver.start or
 * startWithoutPermissions, calls grLogin, and works the dialogs through AppDriver's click, type
 * and view helpers. It then checks toasts, the result string on the game page, stored preferences
 * and the requests StandInServer recorded. fastRegistered waits for the auto-filled account,
 * register passes the agreement gate, and accountWithBoundPhone prepares server-side accounts with
 * direct passport requests.
 */
package com.solsavio.mobile;

import static com.solratix.kdxjl.mobile.sgxjl.AppDriver.click;
import static com.solratix.kdxjl.mobile.sgxjl.AppDriver.dialog;
import static com.solratix.kdxjl.mobile.sgxjl.AppDriver.idle;
import static com.solratix.kdxjl.mobile.sgxjl.AppDriver.pageResult;
import static com.solratix.kdxjl.mobile.sgxjl.AppDriver.texts;
import static com.solratix.kdxjl.mobile.sgxjl.AppDriver.type;
import static com.solratix.kdxjl.mobile.sgxjl.AppDriver.view;
import static com.solratix.kdxjl.mobile.sgxjl.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solratix.kdxjl.mobile.sgxjl.AppDriver;
import com.solratix.kdxjl.mobile.sgxjl.FreshSandboxRunner;
import com.solratix.kdxjl.mobile.sgxjl.MainActivity;
import com.solsavio.mobile.activity.GrCheckPermissionsActivity;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.custom.GrScrollWebView;
import com.solsavio.mobile.dialog.GrBindPhoneGiftTipsDialog;
import com.solsavio.mobile.dialog.GrForgetPwdDialog;
import com.solsavio.mobile.dialog.GrLoginDialog;
import com.solsavio.mobile.dialog.GrRegisterDialog;
import com.solsavio.mobile.dialog.GrSetPwdDialog;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.mobile.widget.view.GrBindingPhoneDialog;
import com.solsavio.mobile.widget.view.GrRegisterAgreementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;

import standin.StandInServer;

/**
 * The own platform's sign-in screens (login type "1"), driven from the app's start as a player goes through them.
 */
@RunWith(FreshSandboxRunner.class)
public class OwnPlatformSignInTest {

    /**
     * With the SDK's permissions denied, MainActivity starts GrCheckPermissionsActivity for a
     * result. Answering request 10027 with grants must finish it with result 10029. Handing that
     * result back lets MainActivity go on to init: the page sees initUserPlugin and
     * /user/state.php gets do=login.
     */
    @Test
    public void permissionCheckAsksForTheMissingPermissionsAndInitsOnceGranted() throws Exception {
        MainActivity activity = startWithoutPermissions();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GrCheckPermissionsActivity.class.getName(), asked.intent.getComponent().getClassName());

        GrCheckPermissionsActivity check = Robolectric.buildActivity(GrCheckPermissionsActivity.class, asked.intent).setup().get();
        String[] requested = shadowOf(check).getLastRequestedPermission().requestedPermissions;
        // The permissions are granted on the shadow application before the answer is delivered, so
        // any later check of them agrees with the granted results.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(requested);
        check.onRequestPermissionsResult(10027, requested, answers(requested, PackageManager.PERMISSION_GRANTED));
        assertTrue(check.isFinishing());
        assertEquals(10029, shadowOf(check).getResultCode());

        shadowOf(activity).receiveResult(asked.intent, 10029, null);
        waitFor(() -> pageResult(activity).contains("initUserPlugin"));
        assertTrue(StandInServer.received("/user/state.php").stream().anyMatch(r -> "login".equals(r.params.get("do"))));
    }

    /**
     * Refusing every permission shows an alert explaining which permission is missing. Its
     * negative button finishes the check with 10028, which makes MainActivity finish without ever
     * calling /user/state.php.
     */
    @Test
    public void refusedPermissionsExplainWhatIsMissingAndQuitCloseTheGame() throws Exception {
        MainActivity activity = startWithoutPermissions();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        GrCheckPermissionsActivity check = Robolectric.buildActivity(GrCheckPermissionsActivity.class, asked.intent).setup().get();
        String[] requested = shadowOf(check).getLastRequestedPermission().requestedPermissions;
        check.onRequestPermissionsResult(10027, requested, answers(requested, PackageManager.PERMISSION_DENIED));

        AlertDialog help = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertTrue(shadowOf(help).getMessage().toString().startsWith("缺少电话权限"));
        help.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the button click posted to the main looper before the result code is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10028, shadowOf(check).getResultCode());

        shadowOf(activity).receiveResult(asked.intent, 10028, null);
        assertTrue(activity.isFinishing());
        assertTrue(StandInServer.received("/user/state.php").isEmpty());
    }

    /**
     * Fast register shows the expected toast once the account is filled in. Ticking the agreement
     * box and logging in sends the game a login result whose JSON holds that same username, and
     * the dialog then closes.
     */
    @Test
    public void fastRegisterFillsANewAccountAndSignsItIn() throws Exception {
        MainActivity activity = AppDriver.start("1");
        GrAPI.getInstance().grLogin(activity);

        GrLoginDialog login = fastRegistered();
        String account = text(login, "gr_account_login_account");
        assertEquals("账号密码截图已保存到相册", ShadowToast.getTextOfLatestToast());

        click(login, "gr_cbox_showpwd");
        click(login, "gr_account_login_log");
        waitFor(() -> pageResult(activity).startsWith("window.onGrSDKResult('login'"));
        assertTrue(pageResult(activity), pageResult(activity).contains("\"username\":\"" + account + "\""));
        assertFalse(login.isShowing());
    }

    /**
     * With the server down, grLogin must still show the login dialog, and no CustProgressDialog
     * may stay on screen.
     */
    @Test
    public void signInWithTheServerDownStillOpensTheLoginDialog() throws Exception {
        MainActivity activity = AppDriver.start("1");
        StandInServer.stop();
        try {
            GrAPI.getInstance().grLogin(activity);
            dialog(GrLoginDialog.class);
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof CustProgressDialog && d.isShowing()));
        } finally {
            StandInServer.start(StandInServer.DEFAULT_PORT);
        }
    }

    /**
     * A wrong password shows the error toast, keeps the dialog open and sends the game no login
     * result. Retyping both fields then signs the account in.
     */
    @Test
    public void signInWithTypedPasswordAfterAWrongOneAndSilentlyAtTheNextStart() throws Exception {
        MainActivity activity = AppDriver.start("1");
        GrAPI.getInstance().grLogin(activity);
        GrLoginDialog login = fastRegistered();
        String account = text(login, "gr_account_login_account");
        String password = text(login, "gr_account_login_password");
        click(login, "gr_cbox_showpwd");

        // The box was already ticked above, so this login is refused by the server, not by the
        // agreement check.
        type(login, "gr_account_login_password", "wrong-" + password);
        click(login, "gr_account_login_log");
        waitFor(() -> "账号或密码输入错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.isShowing());
        assertFalse(pageResult(activity).contains("'login'"));

        type(login, "gr_account_login_account", account);
        type(login, "gr_account_login_password", password);
        click(login, "gr_account_login_log");
        waitFor(() -> pageResult(activity).startsWith("window.onGrSDKResult('login'"));
        assertTrue(pageResult(activity).contains("\"username\":\"" + account + "\""));

        // the next start of the game signs the same account in without a dialog
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> pageResult(next).contains("initUserPlugin"));
        idle(600);
        GrAPI.getInstance().grLogin(next);
        waitFor(() -> pageResult(next).startsWith("window.onGrSDKResult('login'"));
        assertTrue(pageResult(next).contains("\"username\":\"" + account + "\""));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof GrLoginDialog && d.isShowing());
        }
    }

    @Test
    public void signInWithAPasswordOfFormCharactersKeepsNoPlainPasswordOnTheDevice() throws Exception {
        MainActivity activity = AppDriver.start("1");
        // The password is URL-encoded in the query so that &, =, + and % reach the server as part
        // of the password and not as separators.
        AppDriver.passport("do=reg&uname=formchars&pwd=" + URLEncoder.encode("a&b=c+d%", "UTF-8"));
        GrAPI.getInstance().grLogin(activity);
        GrLoginDialog login = fastRegistered();

        type(login, "gr_account_login_account", "formchars");
        type(login, "gr_account_login_password", "a&b=c+d%");
        click(login, "gr_cbox_showpwd");
        click(login, "gr_account_login_log");
        waitFor(() -> pageResult(activity).contains("\"username\":\"formchars\""));

        // Fails if any value in the "solsavio_sdk" preferences equals the typed password exactly.
        assertFalse(activity.getSharedPreferences("solsavio_sdk", Context.MODE_PRIVATE).getAll().containsValue("a&b=c+d%"));
    }

    /**
     * fastRegistered leaves the agreement box unticked, so the first click gets the agreement
     * toast. After ticking it, an empty password gets the length toast. After a short idle, no
     * do=login request may have reached the server and the dialog must still be open.
     */
    @Test
    public void emptyPasswordAndUntickedAgreementAreRefusedBeforeAnyRequest() throws Exception {
        MainActivity activity = AppDriver.start("1");
        GrAPI.getInstance().grLogin(activity);
        GrLoginDialog login = fastRegistered();

        click(login, "gr_account_login_log");
        assertEquals("请先阅读并同意用户协议和隐私协议", ShadowToast.getTextOfLatestToast());

        click(login, "gr_cbox_showpwd");
        type(login, "gr_account_login_password", "");
        click(login, "gr_account_login_log");
        assertEquals("密码不能少于6个字符", ShadowToast.getTextOfLatestToast());
        idle(300);
        assertTrue(StandInServer.received("/user/sdk_passport.php").stream().noneMatch(r -> "login".equals(r.params.get("do"))));
        assertTrue(login.isShowing());
    }

    /**
     * register() has to get past the agreement page. The server must then see do=reg with the new
     * uname, and the game must get a login result for it.
     */
    @Test
    public void registerAfterReadingTheAgreementToTheEndSignsTheNewAccountIn() throws Exception {
        MainActivity activity = AppDriver.start("1");
        GrAPI.getInstance().grLogin(activity);
        GrLoginDialog login = fastRegistered();

        register(login, "newplayer", "secret12");

        waitFor(() -> pageResult(activity).startsWith("window.onGrSDKResult('login'"));
        assertTrue(pageResult(activity).contains("\"username\":\"newplayer\""));
        assertTrue(StandInServer.received("/user/sdk_passport.php").stream()
                .anyMatch(r -> "reg".equals(r.params.get("do")) && "newplayer".equals(r.params.get("uname"))));
        assertFalse(login.isShowing());
    }

    @Test
    public void pickAnEarlierAccountFromTheHistoryAndSignItIn() throws Exception {
        MainActivity activity = AppDriver.start("1");
        GrAPI.getInstance().grLogin(activity);
        GrLoginDialog login = fastRegistered();
        String first = text(login, "gr_account_login_account");
        register(login, "second01", "secret12");
        waitFor(() -> pageResult(activity).contains("second01"));

        // the game's switch-account button asks for the login again
        idle(600);
        GrAPI.getInstance().grLogin(activity);
        GrLoginDialog again = dialog(GrLoginDialog.class);
        waitFor(() -> "second01".equals(text(again, "gr_account_login_account")));
        click(again, "gr_account_login_more");
        // The "more" button shows the history as a ListView inside the newest PopupWindow.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) pop.getContentView();
        // populateItems makes the ListView create its rows, so the count and the text search below
        // see them.
        shadowOf(list).populateItems();
        // Two entries: the fast-registered account and second01.
        assertEquals(2, list.getAdapter().getCount());
        // The clickable text is the first child of the row that holds the earlier account.
        TextView earlier = (TextView) ((ViewGroup) shadowOf(list).findItemContainingText(first)).getChildAt(0);
        earlier.performClick();
        assertEquals(first, text(again, "gr_account_login_account"));

        // once signed in on this device the agreement box stays ticked
        assertTrue(((CheckBox) view(again, "gr_cbox_showpwd")).isChecked());
        click(again, "gr_account_login_log");
        waitFor(() -> pageResult(activity).contains("\"username\":\"" + first + "\""));
    }

    /**
     * The first ClickableSpan in the agreement line must cover the expected link text. Calling its
     * onClick directly opens GrRegisterAgreementDialog on /user_protocol.php with gameid=1001 and
     * type=1. The left title button closes only that dialog and leaves login showing.
     */
    @Test
    public void readTheUserAgreementFromTheLoginDialog() throws Exception {
        MainActivity activity = AppDriver.start("1");
        GrAPI.getInstance().grLogin(activity);
        GrLoginDialog login = fastRegistered();

        TextView terms = (TextView) view(login, "gr_tv_login_agreement");
        Spanned text = (Spanned) terms.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("用户协议", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(terms);

        GrRegisterAgreementDialog agreement = dialog(GrRegisterAgreementDialog.class);
        assertEquals("用户协议", ((TextView) view(agreement, "gr_title_bar_title")).getText().toString());
        GrScrollWebView page = (GrScrollWebView) view(agreement, "gr_webview_register_agreement");
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StandInServer.baseUrl() + "/user_protocol.php?gameid=1001") && url.contains("&type=1"));
        click(agreement, "gr_title_bar_button_left");
        assertFalse(agreement.isShowing());
        assertTrue(login.isShowing());
    }

    /**
     * The account and its bound phone are prepared on the server first. The reset flow is then:
     * request a code, enter the code the server issued, set a new password. Both reset dialogs
     * close, the success toast shows, and the new password signs in from the login dialog.
     */
    @Test
    public void forgetPasswordResetsItThroughThePhoneCodeAndTheNewOneSignsIn() throws Exception {
        MainActivity activity = AppDriver.start("1");
        accountWithBoundPhone("forgetful", "oldpass1", "13800138000");
        GrAPI.getInstance().grLogin(activity);
        GrLoginDialog login = fastRegistered();

        click(login, "gr_login_forget_password");
        GrForgetPwdDialog forget = dialog(GrForgetPwdDialog.class);
        type(forget, "gr_forgetpwd_account_dialog", "forgetful");
        type(forget, "gr_forgetpwd_phone_dialog", "13800138000");
        click(forget, "gr_getcode_forgetpwd_dialog");
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(forget, "gr_code_forgetpwd_dialog", StandInServer.codeFor("13800138000"));
        click(forget, "gr_account_forgetpwd_log_dialog");

        GrSetPwdDialog setPwd = dialog(GrSetPwdDialog.class);
        type(setPwd, "gr_setpwd_password_dialog", "newpass1");
        click(setPwd, "gr_setpwd_log_dialog");
        waitFor(() -> !setPwd.isShowing() && !forget.isShowing());
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        type(login, "gr_account_login_account", "forgetful");
        type(login, "gr_account_login_password", "newpass1");
        click(login, "gr_cbox_showpwd");
        click(login, "gr_account_login_log");
        waitFor(() -> pageResult(activity).contains("\"username\":\"forgetful\""));
    }

    /**
     * Right after sign-in the bind-phone tip appears. Clicking its image closes it and opens
     * GrBindingPhoneDialog.
     */
    @Test
    public void bindPhoneGiftTipShowsAfterSignInAndOpensTheBinding() throws Exception {
        MainActivity activity = AppDriver.start("1");
        GrAPI.getInstance().grLogin(activity);
        GrLoginDialog login = fastRegistered();
        click(login, "gr_cbox_showpwd");
        click(login, "gr_account_login_log");
        waitFor(() -> pageResult(activity).startsWith("window.onGrSDKResult('login'"));

        GrBindPhoneGiftTipsDialog tip = dialog(GrBindPhoneGiftTipsDialog.class);
        assertTrue(texts(tip.getWindow().getDecorView()).contains("绑定手机"));
        click(tip, "gr_iv_bind_phone_gift_tips");
        assertFalse(tip.isShowing());
        assertNotNull(dialog(GrBindingPhoneDialog.class));
    }

    // ---------------------------------------------------------------- steps

    /** Starts the game as AppDriver.start does, but with the SDK's permissions not granted. */
    private static MainActivity startWithoutPermissions() throws Exception {
        // Prepares the server as AppDriver.start would. The permissions are denied before the
        // activity is built, so its start already finds them missing.
        StandInServer.start(StandInServer.DEFAULT_PORT);
        StandInServer.reset();
        StandInServer.setLoginType("1");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Constants.SOLSAVIO_PERMISSIONS);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * One result per requested permission, all set to the same answer. An empty permission array
     * gives an empty result array.
     */
    private static int[] answers(String[] permissions, int answer) {
        int[] results = new int[permissions.length];
        java.util.Arrays.fill(results, answer);
        return results;
    }

    /** The login dialog of a device with no accounts yet, once fast register has filled in a new account. */
    private static GrLoginDialog fastRegistered() throws InterruptedException {
        GrLoginDialog login = dialog(GrLoginDialog.class);
        // On a device with no stored account, the account field stays empty until fast register
        // has filled it in.
        waitFor(() -> text(login, "gr_account_login_account").length() > 0);
        return login;
    }

    /** Register from the login dialog: the agreement must be read to its end before it can be agreed to. */
    private static void register(GrLoginDialog login, String account, String password) throws InterruptedException {
        click(login, "gr_account_login_reg");
        GrRegisterDialog register = dialog(GrRegisterDialog.class);
        type(register, "gr_account_register_account_dialog", account);
        type(register, "gr_account_register_password_dialog", password);
        click(register, "gr_account_register_log_dialog");

        GrRegisterAgreementDialog agreement = dialog(GrRegisterAgreementDialog.class);
        assertTrue(view(agreement, "gr_agreement_register_layout").isShown());
        // Confirming before the page is read must be refused with the scroll-to-bottom toast.
        click(agreement, "gr_agreement_register_confirm");
        assertEquals("请将本协议查阅完毕并下拉到最底部", ShadowToast.getTextOfLatestToast());
        GrScrollWebView page = (GrScrollWebView) view(agreement, "gr_webview_register_agreement");
        // the page finishes loading, the player scrolls to its end and waits out the countdown
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // Scrolling to y=2000 is taken to reach the page's end.
        page.scrollTo(0, 2000);
        // Even at the end, confirm stays disabled until the countdown runs out.
        assertFalse(view(agreement, "gr_agreement_register_confirm").isEnabled());
        // Advances the main looper's clock by 6 seconds so the countdown finishes and confirm
        // becomes enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        click(agreement, "gr_agreement_register_confirm");
        assertFalse(agreement.isShowing());
    }

    /** An account made and phone-bound earlier, through the stand-in server's own requests. */
    private static void accountWithBoundPhone(String account, String password, String phone) throws Exception {
        AppDriver.passport("do=reg&uname=" + account + "&pwd=" + password);
        // The login reply carries the session id that the two bind-phone requests need.
        String login = AppDriver.passport("do=login&uname=" + account + "&pwd=" + password);
        // Pulls the sessionid value out of the reply text. If the pattern does not match,
        // replaceAll returns the whole reply unchanged.
        String session = login.replaceAll(".*\"sessionid\":\"([^\"]+)\".*", "$1");
        AppDriver.passport("do=bind_phone_code&phpsessid=" + session + "&phone=" + phone);
        // Binding succeeds only when the reply contains "ret":1.
        assertTrue(AppDriver.passport("do=bind_phone&phpsessid=" + session + "&code=" + StandInServer.codeFor(phone)).contains("\"ret\":1"));
    }

    /**
     * Reads the current text of a TextView found by its id name in the dialog.
     */
    private static String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }
}
