package com.gr.sdk.addictioncheck;

import static com.solratix.kdxjl.mobile.sgxjl.AppDriver.click;
import static com.solratix.kdxjl.mobile.sgxjl.AppDriver.dialog;
import static com.solratix.kdxjl.mobile.sgxjl.AppDriver.pageResult;
import static com.solratix.kdxjl.mobile.sgxjl.AppDriver.texts;
import static com.solratix.kdxjl.mobile.sgxjl.AppDriver.type;
import static com.solratix.kdxjl.mobile.sgxjl.AppDriver.view;
import static com.solratix.kdxjl.mobile.sgxjl.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.gr.sdk.addictioncheck.dialog.GrAddictionDialog;
import com.gr.sdk.addictioncheck.popupwindow.GrAgeWarnView;
import com.solratix.kdxjl.mobile.sgxjl.AppDriver;
import com.solratix.kdxjl.mobile.sgxjl.FreshSandboxRunner;
import com.solratix.kdxjl.mobile.sgxjl.MainActivity;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.dialog.GrLoginDialog;
import com.solsavio.mobile.dialog.common.GrTipsContentDialog;
import com.solsavio.mobile.status.GrBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;


import standin.StandInServer;

@RunWith(FreshSandboxRunner.class)
public class AddictionCheckTest {

    @Test
    public void ageTipShowsWhenTheGameAsksForSignIn() throws Exception {
        MainActivity activity = AppDriver.start("1");

        GrAPI.getInstance().grLogin(activity);
        // The age tip is a popup singleton, not a Dialog, so its showing state is polled on the
        // instance rather than found through ShadowDialog.
        waitFor(() -> GrAgeWarnView.getInstance().isShowing());

        // texts walks the popup's whole view tree and joins every TextView's text, so this matches
        // the heading wherever it sits in the layout.
        assertTrue(texts(GrAgeWarnView.getInstance().getContentView()).contains("适龄提示"));
    }

    @Test
    public void ageTipShowsOnTheNextGameScreenAfterTheGameWasClosedAtTheSignIn() throws Exception {
        MainActivity activity = AppDriver.start("1");
        GrAPI.getInstance().grLogin(activity);
        waitFor(() -> GrAgeWarnView.getInstance().isShowing());

        MainActivity next = closeAndStartAgain(activity);
        GrAPI.getInstance().grLogin(next);
        // Showing alone is not enough, because the popup from the closed page could still report
        // showing; its content view's context must be the new page.
        waitFor(() -> GrAgeWarnView.getInstance().isShowing() && GrAgeWarnView.getInstance().getContentView().getContext() == next);
    }

    @Test
    public void signInThatNeedsRealNameRefusesABadIdThenTakesTheNameAndIdAndChecksOn() throws Exception {
        MainActivity activity = AppDriver.start("1");
        // Set before grLogin so the server's sign-in answer already asks for real-name data.
        StandInServer.setRealNameRequired(true);
        GrAPI.getInstance().grLogin(activity);
        GrLoginDialog login = dialog(GrLoginDialog.class);
        // The login dialog fills in an offered account after it opens, so the test waits for a
        // non-empty field before reading it.
        waitFor(() -> text(login, "gr_account_login_account").length() > 0);
        String account = text(login, "gr_account_login_account");
        // Taps the checkbox with the showpwd id before the login button, as every sign-in in these
        // tests does.
        click(login, "gr_cbox_showpwd");
        click(login, "gr_account_login_log");

        GrAddictionDialog realName = dialog(GrAddictionDialog.class);
        // The play-time query for this account has gone out exactly once by the time the real-name
        // form is filled.
        waitFor(() -> playTimeQueries(account) == 1);
        type(realName, "gr_addiction_check_realname_edit", "张三");
        // Seventeen digits, one short of a full ID number, which the dialog refuses.
        type(realName, "gr_addiction_check_id_card", "11010119900101123");
        click(realName, "gr_addiction_check_confirm_btn");
        assertEquals("请输入18位身份证号码", ShadowToast.getTextOfLatestToast());
        assertTrue(realName.isShowing());
        // The refusal happens in the dialog itself: no setFcm request reached the server's
        // passport path.
        assertTrue(StandInServer.received("/user/sdk_passport.php").stream().noneMatch(r -> "setFcm".equals(r.params.get("do"))));

        // Eighteen digits this time, so the form is sent and the dialog closes.
        type(realName, "gr_addiction_check_id_card", "110101199001011234");
        click(realName, "gr_addiction_check_confirm_btn");
        waitFor(() -> !realName.isShowing());
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        // an adult now: the play-time check starts over at once
        waitFor(() -> playTimeQueries(account) == 2);
        // The session held for this page now carries fcm "1" after the successful real-name step.
        assertEquals("1", GrBaseInfo.getInstance().getSessionObj(activity).getFcm());
    }

    @Test
    public void realNameDialogShowsOnTheNextGameScreenAndOtherScreensLeaveTheCheckRunning() throws Exception {
        MainActivity activity = AppDriver.start("1");
        StandInServer.setRealNameRequired(true);
        GrAPI.getInstance().grLogin(activity);
        GrLoginDialog login = dialog(GrLoginDialog.class);
        waitFor(() -> text(login, "gr_account_login_account").length() > 0);
        click(login, "gr_cbox_showpwd");
        click(login, "gr_account_login_log");
        // Only waits until the real-name dialog is up; the test goes on to close the page with it
        // still open.
        dialog(GrAddictionDialog.class);

        // the account signs in by itself on the next start
        MainActivity next = closeAndStartAgain(activity);
        GrAPI.getInstance().grLogin(next);
        // The dialog counts only if it is showing and is bound to the new page, not the closed
        // one.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof GrAddictionDialog && d.isShowing()
                && ((GrAddictionDialog) d).getActivity() == next));
        // The check task's timer is running again on the new page before another screen is opened.
        waitFor(() -> GrAddictionCheckTask.getInstance().isBuzzerTimer());

        // a screen of the game's own opens over it and closes
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        // Another activity's full lifecycle must not stop the check task's timer.
        assertTrue(GrAddictionCheckTask.getInstance().isBuzzerTimer());
    }

    @Test
    public void playTimeUsedUpShowsTheTipsAndItsConfirmSignsOut() throws Exception {
        MainActivity activity = AppDriver.start("1");
        StandInServer.setRealNameRequired(true);
        // Made through direct passport requests before sign-in, so the server already holds this
        // account's real-name data.
        minorAccount("young01", "pass1234");
        // Zero minutes left for this account makes the play-time check end in the used-up tips.
        StandInServer.setPlayTimeLeft("young01", 0);
        GrAPI.getInstance().grLogin(activity);
        GrLoginDialog login = dialog(GrLoginDialog.class);
        waitFor(() -> text(login, "gr_account_login_account").length() > 0);
        // The offered account is replaced by the minor account made above.
        type(login, "gr_account_login_account", "young01");
        type(login, "gr_account_login_password", "pass1234");
        click(login, "gr_cbox_showpwd");
        click(login, "gr_account_login_log");

        GrTipsContentDialog tips = dialog(GrTipsContentDialog.class);
        assertTrue(texts(tips.getWindow().getDecorView()).contains("每日22时至次日8时不向未成年人提供游戏服务"));
        // The back key must not close the tips; the player can only leave through its confirm
        // button.
        tips.onBackPressed();
        assertTrue(tips.isShowing());

        click(tips, "gr_addiction_tips_content_confirm_btn");
        assertFalse(tips.isShowing());
        // Confirming the tips signs the player out, which the game page learns through a logout
        // result.
        waitFor(() -> pageResult(activity).startsWith("window.onGrSDKResult('logout'"));
    }

    /**
     * Counts the getUserPlayTime requests the server received for one account; requests for other
     * accounts are left out.
     */
    private static int playTimeQueries(String account) {
        return (int) StandInServer.received("/user/sdk_passport.php").stream()
                .filter(r -> "getUserPlayTime".equals(r.params.get("do")) && account.equals(r.params.get("uname"))).count();
    }

    /** An account whose real-name data says it is a minor, made through the stand-in server's own requests. */
    private static void minorAccount(String account, String password) throws Exception {
        // Registers, signs in to get a session id, then sends the real-name data under that
        // session.
        AppDriver.passport("do=reg&uname=" + account + "&pwd=" + password);
        String login = AppDriver.passport("do=login&uname=" + account + "&pwd=" + password);
        // Pulls the sessionid value out of the JSON reply with a regex; if the key is missing, the
        // whole reply is returned unchanged.
        String session = login.replaceAll(".*\"sessionid\":\"([^\"]+)\".*", "$1");
        // The setFcm reply must report status 1, or the test stops here.
        assertTrue(AppDriver.passport("do=setFcm&phpsessid=" + session + "&truename=%E6%9D%8E%E5%9B%9B&idcard=110101201501011234").contains("\"status\":1"));
    }

    /** The player closes the game screen, then starts the game again in the same process. */
    private static MainActivity closeAndStartAgain(MainActivity activity) throws Exception {
        activity.finish();
        // The instrumentation calls deliver the pause, stop and destroy callbacks one after
        // another, so the SDK sees the old page go away before the new one is built.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
        ShadowInstrumentation.getInstrumentation().callActivityOnStop(activity);
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(activity);
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The new page is ready once the SDK has handed the initUserPlugin result to its game
        // page.
        waitFor(() -> pageResult(next).contains("initUserPlugin"));
        // Runs the main looper for another 600 ms of wall time before the caller signs in on the
        // new page.
        AppDriver.idle(600);
        return next;
    }

    /**
     * view waits until the id resolves and the view exists, so this can be called while the dialog
     * is still being built.
     */
    private static String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }
}
