/*
 * Drives the channel plug-in end to end in one Robolectric test against a local stub server. host
 * starts the server on the configured port, seeds a registered and signed-in player, runs play,
 * and stops the server in every case once it has started. play walks a game's session in order:
 * configuration and init, login, three role uploads, a purchase whose pay screen is opened and
 * then closed, lifecycle forwarding, and exit through the dialog. The print wrappers record each
 * callback in answered. waitFor pumps the main looper until a condition holds, whether on that
 * list, on the server's records or on the started activities.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.symevex.ploy.sdk.activity.KewanLoginActivity;
import com.symevex.ploy.sdk.activity.KewanPayMethodActivity;
import com.symevex.ploy.sdk.utils.ResourceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.kewanjj.KewanJJChannelAPI;
import stub.server.SdkServer;

/**
 * The host framework's part, under Robolectric: it loads the channel plug-in, gives it the channel's
 * configuration and the game's activity, makes each call a game makes, and prints every callback it gets.
 * Run: mvn -B test -Dtest=ExampleHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /**
     * Created in host and stopped in its finally block; the helpers read codes, stored roles and
     * the base URL from it while it runs.
     */
    private SdkServer server;

    @Test
    public void host() throws Exception {
        // The stub server listens on the port of the KewanPloy_SERVER_URL value in the assets
        // properties file, the same file the app ships.
        Properties developer = new Properties();
        try (FileInputStream in = new FileInputStream("src/main/assets/developer_config.properties")) {
            developer.load(in);
        }
        server = SdkServer.start(Uri.parse(developer.getProperty("KewanPloy_SERVER_URL")).getPort());
        // The try starts only after the server is up, so the finally stops a running server even
        // when a step throws or times out.
        try {
            // Seeding runs first, so login in play starts from a device where this account already
            // registered and signed in once.
            playerSignedInBefore("13800138000", "pw1234");
            play();
        } finally {
            server.stop();
        }
    }

    private void play() throws Exception {
        // setup() takes the bare Activity through create, start and resume, so the channel
        // receives a resumed game screen.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        KewanJJChannelAPI channel = new KewanJJChannelAPI();
        // The channel configuration is set before initCfg, which is called next.
        channel.setConfigJson(new JSONObject().put("CHANNEL_ID", "8801").put("CHANNEL_NAME", "kewan-jj"));
        channel.initCfg();
        channel.onCreate(game);
        channel.init(game, false, print("init"));
        channel.onStart(game);
        channel.onResume(game);

        // Login results go to the print callback; the second argument only prints when the plug-in
        // reports a logout.
        channel.login(game, print("login"), () -> System.out.println("host <- onAccountLogout"));
        // The login answer arrives after a network round trip, so this waits for print("login") to
        // have recorded the call.
        waitFor(() -> answered.contains("login"));

        // Uploads action types 1, 2 and 3 in that order; role(3) differs only by level 2.
        for (int action = 1; action <= 3; action++) {
            channel.uploadUserData(game, role(action));
        }
        // The uploads are asynchronous, so this waits until the stub has stored all three before
        // printing each one's "type" field.
        waitFor(() -> server.roles().size() == 3);
        for (String kept : server.roles()) {
            System.out.println("server kept role upload: " + new JSONObject(kept).getString("type"));
        }

        channel.buy(game, order(), print("buy"));
        // getNextStartedActivity gives null until an activity start is recorded; the one-element
        // array lets the lambda hand that intent out.
        Intent[] payScreen = new Intent[1];
        waitFor(() -> (payScreen[0] = shadowOf(app()).getNextStartedActivity()) != null);
        // Building the pay screen from the recorded intent gives it the extras that buy put there,
        // such as the price shown below.
        Activity pay = Robolectric.buildActivity(KewanPayMethodActivity.class, payScreen[0]).setup().get();
        System.out.println("pay screen: " + ((TextView) find(pay, "kewan_tv_price")).getText() + ", the player closes it");
        // The close button reports pay result 11 through KewanPlaySDK.onPayResult and pops the
        // screen, as KewanPayMethodActivity shows.
        find(pay, "kewan_tv_close").performClick();

        // Forwards the remaining callbacks a game passes through, in the order Android would call
        // them.
        channel.onActivityResult(game, 1, Activity.RESULT_OK, new Intent());
        channel.onNewIntent(game, new Intent());
        channel.onPause(game);
        channel.onStop(game);
        channel.onRestart(game);
        channel.onStart(game);
        channel.onResume(game);

        channel.exit(game, print("exit"));
        // exit shows a dialog, and the newest one recorded is taken to click its exit button.
        Dialog exitDialog = ShadowDialog.getLatestDialog();
        exitDialog.findViewById(ResourceUtil.getId(game, "kewan_tv_exit")).performClick();
        // Idling runs work that the click posted to the main looper before the teardown calls.
        shadowOf(Looper.getMainLooper()).idle();
        channel.onPause(game);
        channel.onStop(game);
        channel.onDestroy(game);
    }

    /**
     * A thread-safe list, because callbacks may add to it while waitFor reads it from the test
     * thread.
     */
    private final List<String> answered = new CopyOnWriteArrayList<>();

    /**
     * Each callback records the call name first, so waitFor can see it, then prints the code and
     * the data when present.
     */
    private IDispatcherCb print(String call) {
        return (code, data) -> {
            answered.add(call);
            System.out.println("host <- " + call + ": " + code + (data == null ? "" : " " + data));
        };
    }

    private static UserUploadParam role(int action) {
        UserUploadParam role = new UserUploadParam();
        role.setActionType(action);
        role.setServerId("1");
        role.setServerName("S1");
        role.setRoleId("r1");
        role.setRoleName("hero");
        // Only the third upload raises the level from 1 to 2; the party name is left empty.
        role.setRoleLevel(action == 3 ? 2 : 1);
        role.setPartyName("");
        return role;
    }

    private static PayParam order() {
        PayParam order = new PayParam();
        order.setServerId("1");
        order.setRealPayMoney(600);
        order.setOrderId("cp-0001");
        order.setPayInfo("60 gems");
        order.setRoleId("r1");
        order.setRoleName("hero");
        order.setProductID("gems60");
        order.setProductName("gems");
        order.setProductCount(60);
        return order;
    }

    /** An earlier session on this device: the player registered, then signed in once on the SDK's screen. */
    private void playerSignedInBefore(String phone, String password) throws Exception {
        // Registration goes straight to the stub over HTTP; the second request uses the
        // verification code the stub reports for this phone.
        post("getCode", "mobile=" + phone);
        post("newuserRegister", "mobile=" + phone + "&code=" + server.codeFor(phone) + "&password=" + password);
        // Then the player signs in through the SDK's own login screen, which finishing marks as
        // done.
        Activity screen = Robolectric.buildActivity(KewanLoginActivity.class).setup().get();
        ((TextView) find(screen, "kewan_edittext_phone")).setText(phone);
        ((TextView) find(screen, "kewan_edittext_password")).setText(password);
        find(screen, "kewan_tv_login").performClick();
        waitFor(screen::isFinishing);
    }

    private void post(String method, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/" + method).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response sends the request; HttpURLConnection throws IOException here on an
        // error status, which fails the test.
        c.getInputStream().close();
    }

    private static android.view.View find(Activity activity, String id) {
        // Views are found by resource name, as the SDK does through ResourceUtil.
        return activity.findViewById(ResourceUtil.getId(activity, id));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds: the SDK's network answers are posted to it. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Deadline of 10 s; each pass runs queued main-looper work and then sleeps 10 ms, and the
        // AssertionError ends a wait that never succeeds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no answer in 10 s");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
