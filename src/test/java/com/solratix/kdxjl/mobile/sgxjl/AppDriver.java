package com.solratix.kdxjl.mobile.sgxjl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.solsavio.mobile.utils.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import standin.StandInServer;

/**
 * Drives the app as a player would: starts it from the manifest's Application and MainActivity against the stand-in
 * server, runs the main looper while the server answers, and finds, types into and taps the views on screen.
 */
public final class AppDriver {

    /**
     * Only static helpers; no instances.
     */
    private AppDriver() {
    }

    /** Starts the stand-in server afresh with the given login type ("1" own platform), then the app. */
    public static MainActivity start(String loginType) throws Exception {
        // The server lives outside the sandboxes and outlives each test. reset() clears requests
        // and settings an earlier test left behind.
        StandInServer.start(StandInServer.DEFAULT_PORT);
        StandInServer.reset();
        StandInServer.setLoginType(loginType);
        // Permissions are granted up front so the SDK does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constants.SOLSAVIO_PERMISSIONS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The initUserPlugin result tells the game that SDK init has finished.
        waitFor(() -> pageResult(activity).contains("initUserPlugin"));
        return activity;
    }

    /** Runs the main looper until the condition holds; fails after 60 seconds (a loaded machine is slow). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The wall clock is used because idle() does not move the looper's clock. The 60 s is real
        // time.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // idle() runs only work that is due now. Server answers come from other threads and
            // are posted later, hence the loop and the sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for a while (answers from the server, posted work). */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits for a showing dialog of the given class and returns it. */
    public static <T extends Dialog> T dialog(Class<T> type) throws InterruptedException {
        Supplier<T> find = () -> {
            T found = null;
            // The last showing match wins, so with two dialogs of one type the latest shown is
            // returned.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(d) && d.isShowing()) {
                    found = type.cast(d);
                }
            }
            return found;
        };
        waitFor(() -> find.get() != null);
        // The dialog is looked up again, so it is the one showing now, not necessarily the one
        // that ended the wait.
        return find.get();
    }

    /** The view of the dialog, waiting while it is still being built (fragments are added on the main looper). */
    public static View view(Dialog dialog, String idName) {
        View root = dialog.getWindow().getDecorView();
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        try {
            // An id name the app does not have (id 0) is waited on for the full 60 s, then fails.
            waitFor(() -> id != 0 && root.findViewById(id) != null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return root.findViewById(id);
    }

    public static View view(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        // This form does not wait: the view must already be in place, or the call fails at once.
        View view = id == 0 ? null : root.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + idName);
        }
        return view;
    }

    public static void type(Dialog dialog, String idName, String text) {
        ((TextView) view(dialog, idName)).setText(text);
    }

    public static void click(Dialog dialog, String idName) {
        view(dialog, idName).performClick();
    }

    /** Every text shown under the view, one string. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Buttons are TextViews, so their labels are included too. Texts come depth first, one per
        // line.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Posts a request to the stand-in server's passport path as another client would (accounts made earlier). */
    public static String passport(String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.baseUrl() + "/user/sdk_passport.php").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The body is sent as given; callers must percent-encode any value that needs it.
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // "\\A" makes the whole stream one token; an empty body gives "".
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** The last result the SDK handed to the game page (window.onGrSDKResult(name, value)). */
    public static String pageResult(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        // The game WebView must be the first child of the content view, or this cast fails.
        WebView page = (WebView) ((ViewGroup) content).getChildAt(0);
        // Only the latest evaluated script is kept; a later result overwrites an earlier one.
        String js = shadowOf(page).getLastEvaluatedJavascript();
        return js == null ? "" : js;
    }
}
