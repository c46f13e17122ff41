package com.project.mengquan.androidbase;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.model.LoginResponse;
import com.project.mengquan.androidbase.utils.LoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import server.MockServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the app as Robolectric starts it, against the replacement server started
 * in-process on the port of the app's one setting (once per JVM).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    private static final String SERVER = "mockserver";
    private static int phones = 0;
    private static int names = 0;

    protected Application app;

    @Before
    public void startServer() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_WIFI_STATE");
        synchronized (System.class) {
            if (System.getProperties().get(SERVER) == null) {
                int port = Uri.parse(app.getString(R.string.server_url)).getPort();
                System.getProperties().put(SERVER, MockServer.start(port));
            }
        }
    }

    /**
     * Takes the test's windows away, so that an image or reply landing after the test can no
     * longer lay one out while the next test's application is being set up.
     */
    @After
    public void closeWindows() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
    }

    /** The SMS code the server sent last to this phone (read from the server's own class). */
    protected static String smsCode(String phone) throws Exception {
        Object server = System.getProperties().get(SERVER);
        return (String) server.getClass().getMethod("lastCode", String.class).invoke(null, phone);
    }

    /** A fresh phone number for each call, so tests never share a user. */
    protected static String newPhone() {
        return String.format("139%08d", (System.nanoTime() / 1000 + phones++) % 100000000);
    }

    /** Signs a new user up through the server, as another client would; the app is left as it is. */
    protected static LoginResponse signUp() throws Exception {
        String phone = newPhone();
        api("POST", "api/send/code", "{\"mobile\":\"" + phone + "\"}", null);
        JsonObject body = new JsonObject();
        body.addProperty("mobile", phone);
        body.addProperty("code", smsCode(phone));
        return new Gson().fromJson(data(api("POST", "api/login", body.toString(), null)), LoginResponse.class);
    }

    /** A new user with a fresh name that starts with the prefix, signed up through the server only. */
    protected static LoginResponse named(String prefix) throws Exception {
        LoginResponse r = signUp();
        r.user.name = prefix + (System.nanoTime() / 1000 % 100000) + names++;
        api("PUT", "api/profile", "{\"name\":\"" + r.user.name + "\"}", r.token);
        return r;
    }

    /** A new user with a fresh name, logged in to the app (replacing the app's last login). */
    protected LoginResponse user(String prefix) throws Exception {
        return loggedIn(named(prefix));
    }

    /** Logs a new user in through the server, storing the result as PhoneLoginActivity does. */
    protected LoginResponse login() throws Exception {
        return loggedIn(signUp());
    }

    private static LoginResponse loggedIn(LoginResponse r) {
        AppConfigLib.setToken(r.token);
        AppConfigLib.updateUserInfo(r.user);
        LoginUtils.updateLoginState(true, true);
        return r;
    }

    /** A call to the server as another client would make it; returns the body. */
    protected static String api(String method, String path, String json, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(serverUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", token);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream o = c.getOutputStream()) {
                o.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; in != null && (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    protected static String data(String envelope) {
        return new Gson().fromJson(envelope, JsonObject.class).get("data").toString();
    }

    private static String serverUrl() {
        return RuntimeEnvironment.getApplication().getString(R.string.server_url);
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (network replies arrive on it). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(25);
        }
        fail("condition not reached");
    }

    /** Lets pending requests finish: runs the main looper for a while. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    protected static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
