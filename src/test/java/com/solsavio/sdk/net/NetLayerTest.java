package com.solsavio.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.solratix.kdxjl.mobile.sgxjl.AppDriver;
import com.solratix.kdxjl.mobile.sgxjl.FreshSandboxRunner;
import com.solratix.kdxjl.mobile.sgxjl.MainActivity;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.plugin.SolsavioHttp;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.sdk.net.context.ApplicationContext;
import com.solsavio.sdk.net.exception.NetworkException;
import com.solsavio.sdk.net.model.EncryptType;
import com.solsavio.sdk.net.model.GiftFragmentJBean;
import com.solsavio.sdk.net.model.HistoryLoginResult;
import com.solsavio.sdk.net.model.LoginReturn;
import com.solsavio.sdk.net.service.LoginService;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.DeflaterOutputStream;

import standin.StandInServer;

/** The network layer against the stand-in server, with the SDK configured by the app's own start. */
@RunWith(FreshSandboxRunner.class)
public class NetLayerTest {

    @Test
    public void loginReplyIsReadIntoLoginReturn() throws Exception {
        Activity activity = startWithKey();
        register(activity, "netuser1", "secret12");
        StandInServer.setRealNameRequired(true);

        LoginReturn login = login(activity, "netuser1", "secret12");

        assertEquals(1, login.getRet());
        assertEquals("netuser1", login.getUname());
        assertTrue(login.getUid().matches("\\d+"));
        assertEquals(26, login.getSessionid().length());
        assertEquals("0", login.getBindPhone());
        assertEquals(1, login.getCheck_verified());
    }

    @Test
    public void listRepliesAreReadIntoListsOfTheirItems() throws Exception {
        Activity activity = startWithKey();
        register(activity, "netuser2", "secret12");
        GrBaseInfo.getInstance().setSessionObj(activity, login(activity, "netuser2", "secret12"));

        AtomicReference<Object> history = new AtomicReference<>();
        LoginService.getInstance().getHistoryAccount(GrBaseInfo.getInstance().getAppId(activity), new HashMap<>(), "67",
                "login", (tag, obj) -> history.set(obj), GrBaseInfo.getInstance().getChannelId(activity));
        AppDriver.waitFor(() -> history.get() != null);
        assertEquals("netuser2", ((HistoryLoginResult) history.get()).getData().get(0).getU());

        AtomicReference<Object> gifts = new AtomicReference<>();
        SystemService.getInstance().getGiftData(activity, GrBaseInfo.getInstance(), Util.getDeviceParams(activity),
                new WeakHandler(msg -> {
                    gifts.set(msg.what == 1 ? msg.obj : "error " + msg.what);
                    return true;
                }), 1, 2);
        AppDriver.waitFor(() -> gifts.get() != null);
        assertTrue(String.valueOf(gifts.get()), gifts.get() instanceof GiftFragmentJBean);
        GiftFragmentJBean.GiftDatas bound = ((GiftFragmentJBean) gifts.get()).getData().get(1);
        assertEquals("bangding", bound.getHd());
        assertEquals(1, bound.getIs_bp());
        assertEquals(0, bound.getHad());
    }

    @Test
    public void gamesdkSideMapsItsReplyWithoutThrowing() throws Exception {
        Activity activity = startWithKey();
        register(activity, "netuser3", "secret12");

        AtomicReference<Object> history = new AtomicReference<>();
        new com.solsavio.gamesdk.net.service.LoginService().getHistoryAccount(GrBaseInfo.getInstance().getAppId(activity),
                new HashMap<>(), "67", "history", (tag, obj) -> history.set(obj));
        AppDriver.waitFor(() -> history.get() != null);
        // the gamesdk models are subclasses of the mobile ones: the inherited fields are filled
        assertEquals("netuser3", ((List<com.solsavio.gamesdk.net.model.LoginInfo>) history.get()).get(0).getU());
    }

    @Test
    public void nonOkReplyThrowsAndNeverReachesTheCallback() throws Exception {
        AppDriver.start("1");
        AtomicReference<Object> called = new AtomicReference<>();
        try {
            SolsavioHttp.getInstance().request(new Requset().get().url(GRSDK.getInstance().getDomain() + "/no/such/path")
                    .params("appid=1001"), "missing", (tag, obj) -> called.set(tag));
            fail("a 404 reply must throw");
        } catch (NetworkException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("404"));
        }
        AppDriver.idle(200);
        assertNull(called.get());
    }

    @Test
    public void chunkedAndDeflatedRepliesAreReadWholeAndAnEmptyGzipOneIsANetworkError() throws Exception {
        AppDriver.start("1");
        ServerSocket server = replies();
        try {
            String base = "http://127.0.0.1:" + server.getLocalPort();
            assertEquals("{\"ret\":1,\n\"msg\":\"ok\"}", SolsavioHttp.getInstance().request(new Requset().get().url(base + "/chunked")));
            assertEquals("{\"ret\":1}", SolsavioHttp.getInstance().request(new Requset().get().url(base + "/deflate")));
            try {
                SolsavioHttp.getInstance().request(new Requset().get().url(base + "/gzip-empty"));
                fail("a gzip reply without its body must throw");
            } catch (NetworkException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("444"));
            }
        } finally {
            server.close();
        }
    }

    @Test
    public void cookiesGoBackAsNameValuePairsOnlyToTheHostThatSetThem() throws Exception {
        AppDriver.start("1");
        ServerSocket server = replies();
        try {
            int port = server.getLocalPort();
            SolsavioHttp.getInstance().request(new Requset().get().url("http://127.0.0.1:" + port + "/login"));
            String sent = SolsavioHttp.getInstance().request(new Requset().get().url("http://127.0.0.1:" + port + "/cookie"));
            // the order of the cookies is the connection's
            assertTrue(sent, sent.equals("PHPSESSID=abc; lang=zh") || sent.equals("lang=zh; PHPSESSID=abc"));
            assertEquals("none", SolsavioHttp.getInstance().request(new Requset().get().url("http://localhost:" + port + "/cookie")));
        } finally {
            server.close();
        }
    }

    @Test
    public void unreachableStateUrlSwitchesToTheBackupDomains() throws Exception {
        StandInServer.stop();
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constants.SOLSAVIO_PERMISSIONS);
            assertFalse(GRSDK.getInstance().getBackup());
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppDriver.waitFor(() -> AppDriver.pageResult(activity).contains("initUserPlugin"));
            assertTrue(GRSDK.getInstance().getBackup());
            // the requests that follow the login type read their domain from the *_BACKUP keys
            assertTrue(ShadowLog.getLogsForTag("solsavio").stream().anyMatch(l -> l.msg.equals("getDomainBackup")));
        } finally {
            StandInServer.start(StandInServer.DEFAULT_PORT);
        }
    }

    /**
     * A server of replies that the stand-in never gives (a chunked body of two lines, deflate, an empty gzip body,
     * cookies), its headers spelled as web servers send them.
     */
    private static ServerSocket replies() throws Exception {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (true) {
                try (Socket c = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
                    String path = in.readLine().split("[ ?]")[1];
                    String cookie = "none";
                    for (String h = in.readLine(); !h.isEmpty(); h = in.readLine()) {
                        cookie = h.startsWith("Cookie: ") ? h.substring(8) : cookie;
                    }
                    byte[] body = (path.equals("/cookie") ? cookie : "{\"ret\":1}").getBytes("UTF-8");
                    String head = "";
                    if (path.equals("/chunked")) {
                        String text = "{\"ret\":1,\n\"msg\":\"ok\"}";
                        head = "Transfer-Encoding: chunked\r\n";
                        body = (Integer.toHexString(text.length()) + "\r\n" + text + "\r\n0\r\n\r\n").getBytes("UTF-8");
                    } else if (path.equals("/login")) {
                        head = "Set-Cookie: PHPSESSID=abc; path=/; HttpOnly\r\nSet-Cookie: lang=zh; Max-Age=3600\r\n";
                    } else if (path.equals("/deflate")) {
                        ByteArrayOutputStream packed = new ByteArrayOutputStream();
                        try (DeflaterOutputStream out = new DeflaterOutputStream(packed)) {
                            out.write(body);
                        }
                        body = packed.toByteArray();
                        head = "Content-Encoding: deflate\r\n";
                    } else if (path.equals("/gzip-empty")) {
                        body = new byte[0];
                        head = "Content-Encoding: gzip\r\n";
                    }
                    if (!path.equals("/chunked")) {
                        head += "Content-Length: " + body.length + "\r\n";
                    }
                    c.getOutputStream().write(("HTTP/1.1 200 OK\r\nConnection: close\r\n" + head + "\r\n").getBytes("UTF-8"));
                    c.getOutputStream().write(body);
                } catch (IOException e) {
                    return; // closed by the test
                }
            }
        }).start();
        return server;
    }

    /** Starts the app and fetches the server's key that the uuid parameter needs, as the SDK's login does first. */
    private static Activity startWithKey() throws Exception {
        MainActivity activity = AppDriver.start("1");
        ApplicationContext.shareContext().constructPrivateKey(SystemService.getInstance().getPrivateKey(
                GrBaseInfo.getInstance().getAppId(activity), GrBaseInfo.getInstance().getChannelId(activity)));
        ApplicationContext.shareContext().UDID = Util.getDeviceParams(activity);
        return activity;
    }

    private static void register(Activity activity, String name, String password) throws Exception {
        HashMap<String, String> data = new HashMap<>();
        data.put("appid", GrBaseInfo.getInstance().getAppId(activity));
        assertEquals(1, LoginService.getInstance().register(name, password, data, "1", "0", "0",
                GrBaseInfo.getInstance().getChannelId(activity)).getRet());
    }

    private static LoginReturn login(Activity activity, String name, String password) throws Exception {
        LoginReturn login = LoginService.getInstance().login(name, password, EncryptType.no,
                GrBaseInfo.getInstance().getAppId(activity), "0", "0", "1", GrBaseInfo.getInstance().getChannelId(activity),
                "100", "WIFI");
        assertNotNull(login);
        return login;
    }
}
