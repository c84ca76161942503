/*
 * Plays the host framework against KewanJJChannelAPI: startHost sets the channel configuration,
 * then calls initCfg and onCreate, and each test makes the host's calls from there. Callbacks made
 * through `callback` add "name:code" to `host` and their data to `hostData` at the same index.
 * Server-side effects are read through server.requests and server.roles. Robolectric's shadows
 * supply the started intents, popups and dialogs. installedPackage and assetsOf build a game
 * package whose assets the Game activity hands to the SDK.
 */
package com.symevex.ploy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.symevex.ploy.sdk.activity.KewanBroadcastActivity;
import com.symevex.ploy.sdk.activity.KewanLoginActivity;
import com.symevex.ploy.sdk.app.KewanPlaySDK;
import com.symevex.ploy.sdk.bean.KeWanRoleBaseData;
import com.symevex.ploy.sdk.floatview.FloatPopup;
import com.symevex.ploy.sdk.listener.IActivityCallback;
import com.symevex.ploy.sdk.plugin.KewanPloyRole;
import com.symevex.ploy.sdk.utils.DeviceIDUtil;
import com.symevex.ploy.sdk.utils.ResourceUtil;
import com.symevex.ploy.sdk.utils.SharePreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.kewanjj.KewanJJChannelAPI;

/** The jobs KewanJJChannelAPI does for the host framework, each through the host's calls. */
public class ChannelApiTest extends SdkTestBase {

    /**
     * JUnit makes a new instance for each test, so every test starts with a fresh api and empty
     * lists.
     */
    private final KewanJJChannelAPI api = new KewanJJChannelAPI();
    /** What the host's callbacks got: "login:0", "exit:25", "logout:22", "accountLogout"... */
    private final List<String> host = new CopyOnWriteArrayList<>();
    /**
     * The data of each host callback, at the same index as its entry in `host`; null data is
     * stored as an empty object.
     */
    private final List<JSONObject> hostData = new CopyOnWriteArrayList<>();

    /** The game's activity; a game built with other assets gives these to the SDK. */
    public static class Game extends Activity {
        /**
         * The assets of the built package; when they are set they replace the activity's own.
         */
        AssetManager packageAssets;

        @Override
        public AssetManager getAssets() {
            return packageAssets != null ? packageAssets : super.getAssets();
        }
    }

    @Test
    public void initCfgNamesTheChannelThatPlatform12StartsTheAdReportWith() throws Exception {
        Game game = Robolectric.buildActivity(Game.class).setup().get();
        // The package's platform.txt holds "12".
        game.packageAssets = assetsOf(installedPackage("assets/platform.txt", "12"));
        api.setConfigJson(new JSONObject().put("CHANNEL_ID", "8801").put("CHANNEL_NAME", "kewan-jj"));
        api.initCfg();
        api.onCreate(game);
        // init answers 0, and AppLog is then set up from the CHANNEL_ID and CHANNEL_NAME given
        // above.
        api.init(game, false, callback("init"));

        assertEquals(Arrays.asList("init:0"), host);
        InitConfig started = AppLog.getInitConfig();
        assertSame(game, AppLog.getContext());
        assertEquals("8801", started.getAid());
        assertEquals("kewan-jj", started.getChannel());
        assertTrue(started.isEnablePlay());
    }

    /** platform.txt ships 11: the activation report carries this device's ids, the OAID when there is no IMEI. */
    @Test
    public void initAnswersZeroAndSendsTheActivationReportWithThisDevicesIds() throws Exception {
        Activity game = startHost();
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // The program asks Settings.System, which on a device answers this key from Settings.Secure;
        // Robolectric's Settings.System keeps its own table, so the device's answer is put there too.
        Settings.System.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // The request count before init, so nextReport picks this init's report.
        int before = server.requests("getKuaiShou").size();
        api.init(game, false, callback("init"));
        assertEquals(Arrays.asList("init:0"), host);
        Map<String, String> report = nextReport(before);
        String[] oaid = new String[1];
        // The OAID is read through the same helper, so the expected value is whatever this
        // environment returns.
        MdidSdkHelper.InitSdk(game, false, (support, supplier) -> oaid[0] = supplier.getOAID());
        assertEquals("1", report.get("event"));
        // No IMEI is set yet, so the report carries an empty imei and the OAID instead.
        assertEquals("", report.get("imei"));
        assertEquals(oaid[0], report.get("oaid"));
        assertEquals("a1b2c3d4", report.get("androidid"));
        assertEquals(DeviceIDUtil.getMac(game), report.get("mac"));
        assertEquals("2", report.get("os"));

        // Once an IMEI is set, a second init on a new api sends it, with an empty OAID.
        shadowOf(game.getSystemService(TelephonyManager.class)).setImei("861234567890123");
        new KewanJJChannelAPI().init(game, false, callback("init"));
        // The second report is the one at index before + 1.
        report = nextReport(before + 1);
        assertEquals("1", report.get("event"));
        assertEquals("861234567890123", report.get("imei"));
        assertEquals("", report.get("oaid"));
        assertEquals("a1b2c3d4", report.get("androidid"));
    }

    /** A cancel on the login screen answers 4; after one sign-in the saved account logs in with no screen. */
    @Test
    public void loginAnswersTheLoginJsonWithoutAScreenOnceSignedInAndFourOnCancel() throws Exception {
        Activity game = startHost();
        String phone = newPhone();
        int id = registerOnServer(phone, "pw1234");

        // No account is saved yet, so login opens the login screen; pressing back answers 4.
        api.login(game, callback("login"), () -> host.add("accountLogout"));
        Activity screen = launch(KewanLoginActivity.class, startedScreen(KewanLoginActivity.class));
        pressBack(screen);
        assertEquals(Arrays.asList("login:4"), host);
        assertTrue(screen.isFinishing());

        signIn(game, phone, "pw1234");
        host.clear();
        hostData.clear();
        // The icon from the first sign-in is hidden, so a showing popup at the end must have been
        // shown by this second login.
        FloatPopup.getInstance(game).hide();
        api.login(game, callback("login"), () -> host.add("accountLogout"));
        assertNull(nextStarted());
        // The saved account's answer arrives later, so the test polls until it does.
        waitFor("the host's login answer", () -> !host.isEmpty());
        assertEquals(Arrays.asList("login:0"), host);
        JSONObject answer = hostData.get(0);
        assertEquals(String.valueOf(id), answer.getString("uid"));
        assertEquals(server.accountById(id).nickname, answer.getString("name"));
        assertFalse(answer.getString("session").isEmpty());
        // The channel is the CHANNEL_ID given in startHost.
        assertEquals("8801", answer.getString("channel"));
        PopupWindow icon = shadowOf(app()).getLatestPopupWindow();
        assertNotNull(icon);
        assertTrue(icon.isShowing());
    }

    /** The float icon opens two buttons: announcements, and a switch of account that logs the host out. */
    @Test
    public void floatIconOpensAnnouncementsAndSwitchesAccountAndLogoutAnswers22() throws Exception {
        Activity game = startHost();
        String phone = newPhone();
        registerOnServer(phone, "pw1234");
        signIn(game, phone, "pw1234");
        PopupWindow icon = shadowOf(app()).getLatestPopupWindow();
        assertTrue(icon.isShowing());

        PopupWindow buttons = openButtons(icon);
        // The first button opens announcements, closes the buttons and keeps the icon.
        button(buttons, 0);
        assertEquals(KewanBroadcastActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(buttons.isShowing());
        assertTrue(icon.isShowing());

        // The second button opens the login screen and stores isLogin as false; a default of true
        // makes the false meaningful. It also makes the account-logout callback and hides the
        // icon.
        button(openButtons(icon), 1);
        assertEquals(KewanLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(SharePreferenceUtils.getBoolean(app(), "isLogin", true));
        assertEquals(Arrays.asList("login:0", "accountLogout"), host);
        assertFalse(icon.isShowing());

        api.logout(game, callback("logout"));
        assertEquals(Arrays.asList("login:0", "accountLogout", "logout:22"), host);
    }

    @Test
    public void uploadUserDataSendsTheRoleByActionAndListenersHearTheServer() throws Exception {
        Activity game = startHost();
        String[] types = {"enterServer", "createRole", "levelUp"};
        // Action types 1, 2 and 3 reach the server as enterServer, createRole and levelUp.
        for (int action = 1; action <= 3; action++) {
            api.uploadUserData(game, role(action));
            // A final copy of the count, for the lambda.
            int uploads = action;
            waitFor("role upload " + action, () -> events.size() == uploads);
            // The most recent role the server got.
            JSONObject sent = new JSONObject(server.roles().get(server.roles().size() - 1));
            assertEquals(types[action - 1], sent.getString("type"));
            // The zone id comes from the server id "12", and the level is 30 + action.
            assertEquals(12, sent.getInt("zoneid"));
            assertEquals("r12", sent.getString("roleid"));
            assertEquals(30 + action, sent.getInt("rolelevel"));
        }
        assertEquals(Arrays.asList("role:30:角色上传成功", "role:30:角色上传成功", "role:30:角色上传成功"), events);

        // An empty user id is refused with code 31.
        KewanPloyRole.getInstance().commitRole(game, "", new KeWanRoleBaseData());
        waitFor("the refusal", () -> events.size() == 4);
        assertEquals("role:31:用户id为空", events.get(3));
    }

    @Test
    public void exitDialogContinuesOrExitsAndTheHostGets25() throws Exception {
        Activity game = startHost();
        api.exit(game, callback("exit"));
        // Continue leaves event 32 and no host callback; exit then leaves 33 and answers the host
        // 25.
        clickInExitDialog(game, "kewan_tv_continue");
        assertEquals(Arrays.asList("exit:32"), events);
        assertTrue(host.isEmpty());

        api.exit(game, callback("exit"));
        clickInExitDialog(game, "kewan_tv_exit");
        assertEquals(Arrays.asList("exit:32", "exit:33"), events);
        assertEquals(Arrays.asList("exit:25"), host);
        assertEquals("退出游戏", hostData.get(0).getString("msg"));
    }

    @Test
    public void lifecycleCallsReachEveryActivityCallbackInOrder() {
        List<String> heard = new ArrayList<>();
        Recorder first = new Recorder("A", heard);
        KewanPlaySDK.getInstance().setActivityCallback(first);
        KewanPlaySDK.getInstance().setActivityCallback(new Recorder("B", heard));
        KewanPlaySDK.getInstance().setActivityCallback(first);
        // startHost's onCreate produces the create entries.
        Activity game = startHost();
        Intent data = new Intent("data"), fresh = new Intent("fresh");
        api.onStart(game);
        api.onResume(game);
        api.onPause(game);
        api.onStop(game);
        api.onRestart(game);
        api.onDestroy(game);
        // RESULT_OK is −1, as it appears in the expected list.
        api.onActivityResult(game, 7, Activity.RESULT_OK, data);
        api.onNewIntent(game, fresh);
        assertEquals(Arrays.asList("A:create", "B:create", "A:start", "B:start", "A:resume", "B:resume",
                "A:pause", "B:pause", "A:stop", "B:stop", "A:restart", "B:restart", "A:destroy", "B:destroy",
                "A:result 7 -1 data", "B:result 7 -1 data", "A:newIntent fresh", "B:newIntent fresh"), heard);
    }

    /**
     * Adds "name:what" to a shared list for every lifecycle call, so the order of calls across
     * recorders can be checked.
     */
    public static class Recorder implements IActivityCallback {
        private final String name;
        private final List<String> heard;

        Recorder(String name, List<String> heard) {
            this.name = name;
            this.heard = heard;
        }

        private void add(String what) {
            heard.add(name + ":" + what);
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            add("result " + requestCode + " " + resultCode + " " + data.getAction());
        }

        public void onBackPressed() { add("back"); }
        public void onCreate() { add("create"); }
        public void onStart() { add("start"); }
        public void onPause() { add("pause"); }
        public void onResume() { add("resume"); }
        public void onNewIntent(Intent newIntent) { add("newIntent " + newIntent.getAction()); }
        public void onStop() { add("stop"); }
        public void onDestroy() { add("destroy"); }
        public void onRestart() { add("restart"); }
    }

    // ---- the host ----

    /** The host's start-up: its activity, the channel's configuration, then the plug-in's onCreate. */
    private Activity startHost() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            // JSONObject.put throws the checked JSONException, so it is rethrown as an assertion
            // error.
            api.setConfigJson(new JSONObject().put("CHANNEL_ID", "8801").put("CHANNEL_NAME", "kewan-jj"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        api.initCfg();
        api.onCreate(game);
        return game;
    }

    private IDispatcherCb callback(String name) {
        return (code, data) -> {
            // Null data is stored as an empty object, so hostData stays aligned with host.
            hostData.add(data == null ? new JSONObject() : data);
            host.add(name + ":" + code);
        };
    }

    /**
     * Server "12", role "r12", level 30 + action, so each upload can be told apart by its level.
     */
    private static UserUploadParam role(int action) {
        UserUploadParam p = new UserUploadParam();
        p.setActionType(action);
        p.setServerId("12");
        p.setServerName("S12");
        p.setRoleId("r12");
        p.setRoleName("角色");
        p.setRoleLevel(30 + action);
        p.setPartyName("");
        return p;
    }

    /** The first sign-in, on the SDK's login screen that the host's login opened. */
    private void signIn(Activity game, String phone, String password) {
        // The size of `host` before the call: the next entry must be this sign-in's answer.
        int before = host.size();
        api.login(game, callback("login"), () -> host.add("accountLogout"));
        Activity screen = launch(KewanLoginActivity.class, startedScreen(KewanLoginActivity.class));
        type(screen, "kewan_edittext_phone", phone);
        type(screen, "kewan_edittext_password", password);
        click(screen, "kewan_tv_login");
        waitFor("the sign-in", () -> host.size() > before);
        assertEquals("login:0", host.get(before));
    }

    private static Intent startedScreen(Class<?> type) {
        Intent started = nextStarted();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * Polls until the count passes `before`, then returns the first report after it.
     */
    private Map<String, String> nextReport(int before) {
        waitFor("the activation report", () -> server.requests("getKuaiShou").size() > before);
        return server.requests("getKuaiShou").get(before);
    }

    private static PopupWindow openButtons(PopupWindow icon) {
        // Tapping the icon opens a second popup, which must differ from the icon, be showing and
        // hold exactly two buttons.
        icon.getContentView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow buttons = shadowOf(app()).getLatestPopupWindow();
        assertTrue(buttons != icon && buttons.isShowing());
        assertEquals(2, ((ViewGroup) buttons.getContentView()).getChildCount());
        return buttons;
    }

    /**
     * Taps the button at that index, then runs the main looper so its effects happen before the
     * test checks them.
     */
    private static void button(PopupWindow buttons, int index) {
        ((ViewGroup) buttons.getContentView()).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickInExitDialog(Context context, String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The continue button being there shows this is the exit dialog; either tap dismisses it.
        assertNotNull(dialog.findViewById(ResourceUtil.getId(context, "kewan_tv_continue")));
        dialog.findViewById(ResourceUtil.getId(context, idName)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    // ---- the game's package and the server ----

    /** The game's package as installed: a zip of these entries (name, content, name, content...). */
    static File installedPackage(String... entries) throws Exception {
        File apk = File.createTempFile("game", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return apk;
    }

    /** The assets of that package, as Android's AssetManager gives them. */
    static AssetManager assetsOf(File apk) throws Exception {
        // The constructor and addAssetPath are reached by reflection, which loads the zip's
        // assets/ entries.
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        return assets;
    }

    private static String newPhone() {
        // "13" plus nine zero-padded digits makes eleven, e.g. 42 gives "13000000042".
        return "13" + String.format("%09d", new Random().nextInt(1_000_000_000));
    }
}
