/*
 * Gives each Robolectric test class a running SdkServer on the port named in the app's developer
 * config. It records every SDK listener callback into an ordered event list and, after each test,
 * clears the SDK's static singletons and closes its database handle. Tests drive screens through
 * the id-based view helpers and call waitFor to pump the main looper until background network
 * answers land. They check server state through post, registerOnServer and the server's own
 * accessors. whileTheServerAnswers swaps the server for a fixed-body responder and then starts a
 * new SdkServer, so the static server field can change in the middle of a class.
 */
package com.symevex.ploy.sdk;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.symevex.ploy.sdk.app.KewanPlaySDK;
import com.symevex.ploy.sdk.bean.AccountBean;
import com.symevex.ploy.sdk.bean.NewLoginBean;
import com.symevex.ploy.sdk.listener.IKewanPloySDKListener;
import com.symevex.ploy.sdk.utils.KeWanDbUtils;
import com.symevex.ploy.sdk.utils.ResourceUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stub.server.SdkServer;

/** Shared set-up: the server stand-in on the configured port, SDK results recorded, statics reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Static and shared by every test in a class; whileTheServerAnswers replaces it, so read the
     * field each time instead of keeping a copy.
     */
    protected static SdkServer server;
    /** What the SDK's screens say when the server can't be reached or its answer can't be read. */
    protected static final String SERVER_LOST = "服务器跑丢了，请稍后再试.....";
    /** A server's error page in place of its JSON answer. */
    protected static final String ERROR_PAGE = "<html><body>502 Bad Gateway</body></html>";
    /** Each SDK result as "login:4", "pay:11:msg"... in arrival order. */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Set by onLoginResult; null until a login result arrives in this test, and events.clear()
     * does not reset it.
     */
    protected NewLoginBean lastLogin;

    /** Started on the port of the server address that the developer parameters name. */
    @BeforeClass
    public static void startServer() throws Exception {
        // The port comes from the app's own asset config, so the SDK under test and the server
        // meet on the same port; the path is relative, so tests must run from the module
        // directory.
        Properties developer = new Properties();
        try (FileInputStream in = new FileInputStream("src/main/assets/developer_config.properties")) {
            developer.load(in);
        }
        // Uri.getPort gives -1 when the URL names no explicit port, so the config URL must carry
        // one.
        server = SdkServer.start(Uri.parse(developer.getProperty("KewanPloy_SERVER_URL")).getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void recordResults() {
        // A new listener for each test replaces any earlier one; each callback appends a compact
        // string so a test can compare the whole sequence at once, e.g. a successful login records
        // "login:4:" plus its message, while init, exit and logout keep only the status.
        KewanPlaySDK.getInstance().setSDKListener(new IKewanPloySDKListener() {
            public void onInitResult(int s, String d) { events.add("init:" + s); }
            public void onLoginResult(int s, String d, NewLoginBean b) { lastLogin = b; events.add("login:" + s + ":" + d); }
            public void onPayResult(int s, String d) { events.add("pay:" + s + ":" + d); }
            public void onExit(int s, String d) { events.add("exit:" + s); }
            public void onLogout(int s, String d) { events.add("logout:" + s); }
            public void onRoleInfo(int s, String d) { events.add("role:" + s + ":" + d); }
        });
    }

    /** Robolectric keeps one class loader per configuration: close the database and drop the singletons. */
    @After
    public void resetStatics() throws Exception {
        // Closes the database opened for this test's application before the singletons are
        // cleared.
        KeWanDbUtils.getDaoImpl(app()).close();
        // Clears xUtils' static Application reference by reflection, because statics outlive a
        // single test under the shared class loader.
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, null);
        // Each name is relative to com.symevex.ploy.sdk and must declare a static field called
        // instance; a missing class or field throws and fails the test during teardown.
        for (String name : new String[]{"app.KewanPlaySDK", "pay.PluginFactory", "plugin.KewanPloyUser",
                "plugin.KewanPloyLifeActivity", "plugin.KewanPloyPay", "plugin.KewanPloyRole",
                "plugin.KewanPloyFloatWindow", "login.KewanLogin", "role.KewanPloyBaseRole",
                "utils.XActivityUtils", "utils.KewanLoaingUtil"}) {
            Field f = Class.forName("com.symevex.ploy.sdk." + name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; network answers arrive on other threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is ten seconds from entry; a condition that already holds skips the loop
        // and costs only the final idle.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            // Runs tasks posted to the main looper, so callbacks that network threads hand to the
            // main thread execute here.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives background threads time to deliver before the next check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after success flushes tasks queued by the same answer, such as toasts or
        // finish calls, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitForEvent(String prefix) {
        // Matches on prefix over the whole list, so an event recorded before this call also
        // satisfies it; callers clear events first when that matters.
        waitFor(prefix, () -> events.stream().anyMatch(e -> e.startsWith(prefix)));
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist when the helpers look them up.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app(), type));
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(Activity activity, String idName) {
        // Views are found by resource name through ResourceUtil; the unchecked cast means a wrong
        // view type fails only where the caller uses the result.
        return (V) activity.findViewById(ResourceUtil.getId(activity, idName));
    }

    protected static void click(Activity activity, String idName) {
        View v = view(activity, idName);
        v.performClick();
        // Idling after the click runs work the click posted to the main thread; results that
        // depend on the network still need waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, without key events, so the field holds exactly the given string.
     */
    protected static void type(Activity activity, String idName, String text) {
        ((TextView) view(activity, idName)).setText(text);
    }

    protected static String text(Activity activity, String idName) {
        return ((TextView) view(activity, idName)).getText().toString();
    }

    protected static void pressBack(Activity activity) {
        // Down and up together make one back press; an activity that handles back on key up would
        // miss a lone down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started from anywhere in the app, or null. */
    protected static Intent nextStarted() {
        // Each call takes one entry from Robolectric's started-activity queue, so a second call
        // returns the next launch or null.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** A request to one of the server stand-in's methods, as name, value pairs; returns its answer. */
    protected static String post(String method, String... fields) throws IOException {
        // fields alternates names and values and must have an even length; e.g. post("getCode",
        // "mobile", "13800000001") sends the body mobile=13800000001.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            if (i > 0) form.append('&');
            form.append(URLEncoder.encode(fields[i], "UTF-8")).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        // setDoOutput makes HttpURLConnection send the form as a POST body.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/" + method).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The answer is read as UTF-8 text.
        return read(c);
    }

    protected static String get(String url) throws IOException {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    private static String read(HttpURLConnection c) throws IOException {
        // getInputStream throws IOException for HTTP error statuses, so only successful bodies are
        // returned.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream and never 0 with a non-empty buffer, so the loop
            // stops only at the end.
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** A phone account made through the server's own methods; returns its id. */
    protected static int registerOnServer(String phone, String password, String... more) throws IOException {
        // Asking for a code first makes the server issue one, which codeFor then reads; any extra
        // pairs in more follow the six standard entries, e.g. two extras make eight.
        post("getCode", "mobile", phone);
        String[] fields = {"mobile", phone, "code", server.codeFor(phone), "password", password};
        String[] all = java.util.Arrays.copyOf(fields, fields.length + more.length);
        System.arraycopy(more, 0, all, fields.length, more.length);
        String answer = post("newuserRegister", all);
        // The server's reply is the failure message, so a refused registration shows why.
        assertTrue(answer, answer.contains("\"code\":100"));
        // The id comes from the server's account record, not from the answer text.
        return server.accountByPhone(phone).id;
    }

    /** "phone/password" of each saved account, newest first. */
    protected static List<String> savedAccounts() throws Exception {
        List<String> out = new ArrayList<>();
        // orderBy with true sorts saveTime descending, so the newest row comes first; a null
        // result is treated as no accounts.
        List<AccountBean> all = KeWanDbUtils.getDaoImpl(app()).selector(AccountBean.class).orderBy("saveTime", true).findAll();
        if (all != null) {
            for (AccountBean b : all) out.add(b.getPhone() + "/" + b.getPassword());
        }
        return out;
    }

    /**
     * Until the steps end, a plain server on the stand-in's port answers every request with this
     * body (with none, nothing answers); then a fresh stand-in takes the port again.
     */
    protected static void whileTheServerAnswers(String body, Runnable steps) throws IOException {
        // The port is read before stop because the replacement must bind the same address the SDK
        // is configured with.
        int port = server.port();
        server.stop();
        HttpServer other = null;
        if (body != null) {
            other = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            // The root context catches every path, so any request the SDK makes gets status 200
            // and the same body, e.g. ERROR_PAGE where JSON is expected.
            other.createContext("/", ex -> {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, bytes.length);
                ex.getResponseBody().write(bytes);
                ex.close();
            });
            other.start();
        }
        try {
            steps.run();
        } finally {
            // Runs in finally so a failing step still gives later tests a fresh SdkServer on the
            // same port; stop(0) closes the plain server without waiting.
            if (other != null) other.stop(0);
            server = SdkServer.start(port);
        }
    }
}
