package com.solratix.kdxjl.mobile.sgxjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.solsavio.mobile.GrPlatformApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(FreshSandboxRunner.class)
public class StartTest {

    @Test
    public void appStartsShowsTheGamePageAndInitsTheSdkAgainstTheServer() throws Exception {
        MainActivity activity = AppDriver.start("1");

        assertTrue(RuntimeEnvironment.getApplication() instanceof GrPlatformApplication);
        WebView page = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:18080/h5", page.getUrl());
        // The SDK's start sends a do=login request to the server's state path.
        assertTrue(StandInServer.received("/user/state.php").stream().anyMatch(r -> "login".equals(r.params.get("do"))));
        // own platform: the user plug-in result 34 reaches the game
        assertEquals("window.onGrSDKResult('initUserPlugin', '34')", AppDriver.pageResult(activity));
    }
}
