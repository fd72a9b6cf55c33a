package com.solratix.kdxjl.mobile.sgxjl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.solsavio.mobile.utils.Constants;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The program's start here: starts the stand-in platform server, then the manifest's Application and MainActivity on
 * Robolectric (the Android host), runs the main looper while the server answers, and prints what the screen shows.
 * Settings: -Dstandin.port (18080), -Dstandin.loginType (1 own platform, 0 third-party path), -Dstart.seconds (8),
 * -Dstart.tap=login (or logout, exit): once the SDK is up, taps that button of the game page, as the player would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        // Set before runClasses, so the Robolectric runner sees it when it starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit code 0 only when the test passed. System.exit also stops the JVM while non-daemon
        // threads are still alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The server starts before the activity, so the SDK's first requests during setup find it.
        StandInServer.start(Integer.getInteger("standin.port", StandInServer.DEFAULT_PORT));
        StandInServer.setLoginType(System.getProperty("standin.loginType", "1"));
        Application app = RuntimeEnvironment.getApplication();
        // the player grants the permissions the SDK asks for at its start
        shadowOf(app).grantPermissions(Constants.SOLSAVIO_PERMISSIONS);
        // setup() runs create, start, postCreate, resume and visible, so the SDK's permission
        // check already sees the grants above.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Keeps the main looper turning, so that posted work and the server's answers get handled.
        run(Integer.getInteger("start.seconds", 8));
        String tap = System.getProperty("start.tap");
        if (tap != null) {
            // The page must be the first child of the content view. This cast fails if
            // MainActivity sets another layout.
            WebView page = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            Object sdk = shadowOf(page).getJavascriptInterface("GrSDK");
            // The tap value is a public method name of the interface: -Dstart.tap=login calls
            // login(). Any other name throws NoSuchMethodException and fails the test.
            java.lang.reflect.Method button = sdk.getClass().getMethod(tap);
            button.setAccessible(true); // the page reaches the interface through the WebView's bridge
            button.invoke(sdk);
            // The second run lets the tap's results arrive before printing.
            run(Integer.getInteger("start.seconds", 8));
        }
        System.out.println("== screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
        // Dismissed dialogs can stay in this list, which is why isShowing is checked.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog: " + dialog.getClass().getName());
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        StandInServer.stop();
    }

    /** Runs the main looper for a while, as the app's time goes by. */
    private static void run(int seconds) throws InterruptedException {
        // Wall-clock time. Looper time only advances through idle().
        long end = System.currentTimeMillis() + 1000L * seconds;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The pause gives other threads, such as the server and network calls, time between
            // idles.
            Thread.sleep(50);
        }
    }

    /**
     * Prints visible views depth first. A hidden view is skipped together with its children, and
     * all levels share one indent.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println(indent + "web page: " + ((WebView) view).getUrl());
            System.out.println(indent + "  last result to the page: " + shadowOf((WebView) view).getLastEvaluatedJavascript());
        } else if (view instanceof EditText) {
            EditText edit = (EditText) view;
            System.out.println(indent + "[" + edit.getText() + "] (" + edit.getHint() + ")");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
