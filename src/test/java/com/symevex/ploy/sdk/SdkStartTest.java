/*
 * Starts PloySDKApplication on a package built by ChannelApiTest and checks what the SDK reads
 * from it: application proxies named in meta-data, developer parameters, the channel entry, and
 * plug-in classes named in plugin_config.properties. Listeners and plug-ins are test classes that
 * record each call in the static calls list, which is cleared before each test, so tests compare
 * exact call orders. Other tests cover the one-time install upload to the test server and the
 * permission screen, whose answers arrive as init events.
 */
package com.symevex.ploy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.Gson;
import com.symevex.ploy.sdk.activity.KewanPermissionActivity;
import com.symevex.ploy.sdk.app.KewanPlaySDK;
import com.symevex.ploy.sdk.bean.KeWanRoleBaseData;
import com.symevex.ploy.sdk.bean.NewLoginBean;
import com.symevex.ploy.sdk.floatwindow.IFloatWindow;
import com.symevex.ploy.sdk.lifeActivity.ILifeActivity;
import com.symevex.ploy.sdk.login.KewanPloyUserAdapter;
import com.symevex.ploy.sdk.pay.IPay;
import com.symevex.ploy.sdk.pay.PayParams;
import com.symevex.ploy.sdk.role.IRole;
import com.symevex.ploy.sdk.utils.SharePreferenceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.kewanjj.KewanJJChannelAPI;

/** The SDK's start in the game's application, the first-install report, the permission screen and plug-ins. */
public class SdkStartTest extends SdkTestBase {

    /** What the application listeners and plug-ins below were called with, in order. */
    static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void noCallsYet() {
        // calls is static, so it is emptied before each test.
        calls.clear();
    }

    /**
     * The SDK creates these listeners from class names, so they record through the static list,
     * with the subclass name before each call.
     */
    public static class Listener implements IApplicationListener {
        private void add(String what) {
            // getClass() gives the subclass, so a ProxyB instance records "ProxyB:attach".
            calls.add(getClass().getSimpleName() + ":" + what);
        }

        public void onProxyCreate() { add("create"); }
        public void onProxyAttachBaseContext(Context base) { add("attach"); }
        public void onProxyConfigurationChanged(Configuration config) { add("config"); }
    }

    /**
     * One subclass for each meta-data entry, so the recorded order shows which one was called
     * when.
     */
    public static class Main extends Listener { }
    public static class ProxyA extends Listener { }
    public static class ProxyB extends Listener { }
    public static class GameApp extends Listener { }

    @Test
    public void applicationCallsReachEveryProxyAndDeveloperParametersComeFromThePackage() throws Exception {
        // Before the package is read, the SDK is not authorised.
        assertFalse(KewanPlaySDK.getInstance().isAuth());
        Bundle meta = new Bundle();
        // Names starting with a dot are taken relative to the package, here com.symevex.ploy.sdk.
        // The proxy list is comma-separated and mixes a full name with a relative one.
        meta.putString("KEWAN_APPLICATION_PROXY_NAME", ".SdkStartTest$Main");
        meta.putString("KewanPloy_APPLICATION_PROXY_NAME", "com.symevex.ploy.sdk.SdkStartTest$ProxyA,.SdkStartTest$ProxyB");
        meta.putString("KewanPloy_Game_Application", ".SdkStartTest$GameApp");
        // The package carries developer parameters and an empty META-INF entry whose name ends in
        // 17, which the SDK reports as its logic channel.
        File apk = ChannelApiTest.installedPackage(
                "assets/developer_config.properties", "KewanPloy_Channel=3\nKewanPloy_APPID=5\nKewanPloy_APPKEY=key5\n"
                        + "KewanPloy_AUTH_URL=http://127.0.0.1/auth\nKewanPloy_SDK_VERSION_CODE=2.1.0\n",
                "META-INF/KewanPloychannel_17", "");
        // Starting the application runs attach then create; the configuration change follows.
        startApplication(apk, meta).onConfigurationChanged(new Configuration());

        // Each phase reaches all four listeners in the same order (Main, the two proxies, then the
        // game application) before the next phase begins.
        assertEquals(Arrays.asList("Main:attach", "ProxyA:attach", "ProxyB:attach", "GameApp:attach",
                "Main:create", "ProxyA:create", "ProxyB:create", "GameApp:create",
                "Main:config", "ProxyA:config", "ProxyB:config", "GameApp:config"), calls);
        KewanPlaySDK sdk = KewanPlaySDK.getInstance();
        assertEquals(5, sdk.getAppID());
        assertEquals("key5", sdk.getAppKey());
        assertEquals(3, sdk.getCurrChannel());
        assertEquals("http://127.0.0.1/auth", sdk.getAuthURL());
        assertTrue(sdk.isAuth());
        assertEquals("2.1.0", sdk.getSDKVersionCode());
        assertEquals(17, sdk.getLogicChannel());
    }

    @Test
    public void firstInstallIsUploadedOnceAfterItsSuccess() throws Exception {
        // The server's install count before this test, since other tests may have uploaded too.
        int before = server.installs();
        KewanPlaySDK.getInstance().isFirstInstall(app());
        // The preference turning false marks the upload's success.
        waitFor("the install upload", () -> !SharePreferenceUtils.getBoolean(app(), "isFirstInstall", true));
        assertEquals(before + 1, server.installs());
        assertEquals(app().getPackageName(), server.requests("uploadInstallInfo").get(before).get("package"));

        // A second call must not upload again. Sleeping and running the main looper gives any
        // extra upload time to show.
        KewanPlaySDK.getInstance().isFirstInstall(app());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, server.installs());
    }

    @Test
    public void permissionScreenAsksThenReportsGrantedOrRefusedAndCloses() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // init comes before startPermission, and the permission answers appear as init events.
        KewanPlaySDK.getInstance().init(game);

        KewanPermissionActivity refused = askPermissions(game);
        // A refusal reports init:2 and closes the screen; a grant later reports init:1.
        answer(refused, PackageManager.PERMISSION_DENIED);
        assertEquals(Arrays.asList("init:2"), events);
        assertTrue(refused.isFinishing());

        KewanPermissionActivity granted = askPermissions(game);
        answer(granted, PackageManager.PERMISSION_GRANTED);
        assertEquals(Arrays.asList("init:2", "init:1"), events);
        assertTrue(granted.isFinishing());
    }

    private static KewanPermissionActivity askPermissions(Activity game) {
        KewanPlaySDK.getInstance().startPermission(game);
        Intent started = nextStarted();
        assertEquals(KewanPermissionActivity.class.getName(), started.getComponent().getClassName());
        // The screen is started with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        KewanPermissionActivity screen = launch(KewanPermissionActivity.class, started);
        // Only READ_PHONE_STATE is asked for.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        assertFalse(screen.isFinishing());
        return screen;
    }

    private static void answer(KewanPermissionActivity screen, int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // The answer goes back with the request code the screen used, and one result for the one
        // permission.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
    }

    // ---- plug-ins ----

    public static class User extends KewanPloyUserAdapter {
        @Override
        public void login() {
            calls.add("user login");
            // Answers at once with code 4 and a login bean for user 77. The host sees this as code
            // 0 with uid 77.
            KewanPlaySDK.getInstance().onLoginResult(4, "登录成功", new Gson().fromJson(
                    "{\"code\":100,\"data\":{\"user\":{\"id\":77,\"nickname\":\"p77\"}}}", NewLoginBean.class));
        }

        @Override
        public void exit() {
            calls.add("user exit");
        }

        @Override
        public boolean isSupportMethod(String method) {
            // Claims every method, so this plug-in handles all of them.
            return true;
        }
    }

    /**
     * Records the price in yuan, the extension and the user id: a 650-fen order cp1 from user 77
     * gives "pay 6.5 cp1 77".
     */
    public static class Pay implements IPay {
        public boolean isSupportMethod(String method) { return true; }
        public void pay(PayParams data) { calls.add("pay " + data.getPrice() + " " + data.getExtension() + " " + data.getUserId()); }
    }

    public static class Float implements IFloatWindow {
        public boolean isSupportMethod(String method) { return true; }
        /**
         * Records show and hide; the login test expects a show right after login.
         */
        public void showFlowWindow(Activity activity) { calls.add("float show"); }
        public void hideFloatWindow(Activity activity) { calls.add("float hide"); }
    }

    public static class Role implements IRole {
        public boolean isSupportMethod(String method) { return true; }
        public void commitRole(Activity activity, KeWanRoleBaseData roleData) {
            // Reads the role data's type through Gson, so action type 2 records "role createRole".
            calls.add("role " + new Gson().toJsonTree(roleData).getAsJsonObject().get("type").getAsString());
        }
    }

    public static class Life implements ILifeActivity {
        /**
         * Appends " null" when the call's argument is null, so a missing activity or intent shows
         * in calls.
         */
        private static void heard(String what, Object with) { calls.add("life " + what + (with == null ? " null" : "")); }
        public boolean isSupportMethod(String method) { return true; }
        public void onCreate(Activity activity) { heard("create", activity); }
        public void onStart(Activity activity) { heard("start", activity); }
        public void onRestart(Activity activity) { heard("restart", activity); }
        public void onPause(Activity activity) { heard("pause", activity); }
        public void onStop(Activity activity) { heard("stop", activity); }
        public void onResume(Activity activity) { heard("resume", activity); }
        /**
         * Records the request code and the intent's action: code 7 with new Intent("data") gives
         * "life result 7 data".
         */
        public void onActivityResult(int requestCode, int resultCode, Intent data) { heard("result " + requestCode + " " + data.getAction(), data); }
        public void onNewIntent(Intent intent) { heard("newIntent " + intent.getAction(), intent); }
        public void onDestroy(Activity activity) { heard("destroy", activity); }
        /**
         * These three are not recorded.
         */
        public void onBackPressed() { }
        public void attachBaseContext(Context newBase) { }
        public void onConfigurationChanged(Configuration newConfig) { }
    }

    /** Each plug-in named in the package's plugin_config.properties takes its facade's job over from the fallback. */
    @Test
    public void configuredPluginsAreCreatedAndUsedInsteadOfTheFallbacks() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        KewanJJChannelAPI api = hostWithPlugins(game);
        List<String> host = new ArrayList<>();

        // Login goes to the User plug-in. The lifecycle create, from onCreate in hostWithPlugins,
        // comes first, and the float window shows after login.
        api.login(game, (code, data) -> host.add("login " + code + " " + data.optString("uid")), null);
        assertEquals(Arrays.asList("life create", "user login", "float show"), calls);
        assertEquals(Arrays.asList("login 0 77"), host);

        // The server's role count before the upload, which is awaited below because it does not
        // finish at once.
        int roles = server.roles().size();
        UserUploadParam role = new UserUploadParam();
        role.setActionType(2);
        role.setServerId("3");
        api.uploadUserData(game, role);
        PayParam order = new PayParam();
        order.setServerId("3");
        order.setRealPayMoney(650);
        order.setOrderId("cp1");
        // Buy goes to the Pay plug-in and exit to User. Neither calls the host back, and no screen
        // or dialog shows.
        api.buy(game, order, (code, data) -> host.add("pay " + code));
        api.exit(game, (code, data) -> host.add("exit " + code));
        waitFor("the role upload", () -> server.roles().size() > roles);
        assertEquals(Arrays.asList("life create", "user login", "float show", "role createRole", "pay 6.5 cp1 77",
                "user exit"), calls);
        assertNull(nextStarted());
        assertNull(ShadowDialog.getLatestDialog());
        // Only the login answer reached the host.
        assertEquals(1, host.size());
    }

    /** The host's lifecycle calls reach the type-9 plug-in, onCreate once after init has loaded it. */
    @Test
    public void lifecyclePluginHearsTheHostsCallsInOrder() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        KewanJJChannelAPI api = hostWithPlugins(game);
        // onCreate already ran inside hostWithPlugins, so create comes first in the expected
        // order.
        api.onStart(game);
        api.onResume(game);
        api.onPause(game);
        api.onStop(game);
        api.onRestart(game);
        api.onActivityResult(game, 7, Activity.RESULT_OK, new Intent("data"));
        api.onNewIntent(game, new Intent("fresh"));
        api.onDestroy(game);
        assertEquals(Arrays.asList("life create", "life start", "life resume", "life pause", "life stop",
                "life restart", "life result 7 data", "life newIntent fresh", "life destroy"), calls);
    }

    private KewanJJChannelAPI hostWithPlugins(Activity game) throws Exception {
        // Keys are plug-in types (1 user, 2 pay, 7 float window, 8 role, 9 lifecycle), each mapped
        // to a test class above.
        String plugins = "1=com.symevex.ploy.sdk.SdkStartTest$User\n2=com.symevex.ploy.sdk.SdkStartTest$Pay\n"
                + "7=com.symevex.ploy.sdk.SdkStartTest$Float\n8=com.symevex.ploy.sdk.SdkStartTest$Role\n"
                + "9=com.symevex.ploy.sdk.SdkStartTest$Life\n";
        // The developer config from the source tree goes into the package, so the SDK has its
        // usual parameters.
        String developer = new String(Files.readAllBytes(Paths.get("src/main/assets/developer_config.properties")),
                StandardCharsets.UTF_8);
        // An empty meta-data bundle, so no application proxies are named.
        startApplication(ChannelApiTest.installedPackage("assets/plugin_config.properties", plugins,
                "assets/developer_config.properties", developer), new Bundle());
        KewanJJChannelAPI api = new KewanJJChannelAPI();
        // A host API on top of the started application, configured and loaded before onCreate as
        // in the pay tests.
        api.setConfigJson(new JSONObject().put("CHANNEL_ID", "8801").put("CHANNEL_NAME", "kewan-jj"));
        api.initCfg();
        api.onCreate(game);
        return api;
    }

    // ---- the game's application ----

    /** PloySDKApplication started on a base context of this installed package, with this meta-data. */
    private static PloySDKApplication startApplication(File apk, Bundle meta) throws Exception {
        // Meta-data is placed on the package manager's own record of the app, so the application
        // finds it there.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData = meta;
        // Assets come from the built package instead of the test's own.
        AssetManager assets = ChannelApiTest.assetsOf(apk);
        ApplicationInfo info = new ApplicationInfo(app().getApplicationInfo());
        // sourceDir points at the package file, so anything that opens the application's file gets
        // this package.
        info.sourceDir = apk.getPath();
        PloySDKApplication application = new PloySDKApplication();
        // The base context returns the package's assets and application info; everything else
        // comes from the test application.
        application.attachBaseContext(new ContextWrapper(app().getBaseContext()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }

            @Override
            public ApplicationInfo getApplicationInfo() {
                return info;
            }
        });
        // attachBaseContext, then onCreate: the order Android calls them in.
        application.onCreate();
        return application;
    }
}
