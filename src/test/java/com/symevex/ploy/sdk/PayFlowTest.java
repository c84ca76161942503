/*
 * Runs the SDK's pay flow end to end under Robolectric. Each test logs a newly registered player
 * in through the host API, calls buy, then walks the screens it opens by launching the started
 * intents and clicking views by resource name. The host's pay callback adds its codes to hostPay
 * and the SDK's own answers go to events, so tests check both. Alipay's answer is a static field
 * set by reflection and reset after each test. The WeChat page is driven through its controller so
 * it can be paused and resumed as if the player came back from WeChat.
 */
package com.symevex.ploy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.symevex.ploy.sdk.activity.KewanGuestLoginActivity;
import com.symevex.ploy.sdk.activity.KewanLoginActivity;
import com.symevex.ploy.sdk.activity.KewanPayActivity;
import com.symevex.ploy.sdk.activity.KewanPayMethodActivity;
import com.symevex.ploy.sdk.activity.KewanPayResultActivity;
import com.symevex.ploy.sdk.activity.KewanPayTipsActivity;
import com.symevex.ploy.sdk.utils.ResourceUtil;
import com.symevex.ploy.sdk.utils.SharePreferenceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import prj.chameleon.entity.PayParam;
import prj.chameleon.kewanjj.KewanJJChannelAPI;

/** The pay flow from the host's buy to the host's pay callback (0 paid, 11 not paid). */
public class PayFlowTest extends SdkTestBase {

    /**
     * A yyyyMMdd birth date, the same format yearsAgo produces, which these tests treat as an
     * adult whose buys go straight to the method screen.
     */
    private static final String ADULT = "19900101";

    /**
     * The one host API for the test. startGame configures it and every buy goes through it, so
     * startGame must run first.
     */
    private final KewanJJChannelAPI api = new KewanJJChannelAPI();
    /** The codes the host's pay callback got, in order. */
    private final List<Integer> hostPay = new CopyOnWriteArrayList<>();
    /**
     * The host game's activity, set by startGame and passed to every api call.
     */
    private Activity game;

    @After
    public void alipayUnpaidAgain() throws Exception {
        // PayTask's result is a static field that outlives a test, so it is put back to the unpaid
        // answer after each one. The first half of adultPaysByAlipay relies on starting from it.
        setAlipayResult("6001");
    }

    @Test
    public void adultPaysByAlipay() throws Exception {
        startGame(ADULT);
        openAlipayPage();
        // With the unpaid answer the host gets 11, and the SDK's own event carries 11 with the
        // cancel message.
        waitFor("the host's pay answer", () -> hostPay.size() == 1);
        assertEquals(Integer.valueOf(11), hostPay.get(0));
        assertTrue(events.contains("pay:11:支付取消"));

        // Only after this does the same path pay: the SDK's event carries 10 but the host gets 0,
        // and the pay page closes itself.
        setAlipayResult("9000");
        KewanPayActivity pay = openAlipayPage();
        waitFor("the host's pay answer", () -> hostPay.size() == 2);
        assertEquals(Integer.valueOf(0), hostPay.get(1));
        assertTrue(events.contains("pay:10:支付成功"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void weChatPayIsCheckedWithTheServerBackInTheGame() throws Exception {
        startGame(ADULT);
        ActivityController<KewanPayActivity> pay = openWeChatPage();
        // True means the page's client took the link over instead of loading it, which is the
        // hand-off to WeChat.
        assertTrue(followPayPage(pay.get()));
        Intent weixin = nextStarted();
        assertEquals(Intent.ACTION_VIEW, weixin.getAction());
        assertTrue(weixin.getDataString(), weixin.getDataString().startsWith("weixin://wap/pay?"));
        // The hand-off also records isPay as true in shared preferences.
        assertTrue(SharePreferenceUtils.getBoolean(app(), "isPay", false));

        // Pausing and resuming mimics the return from WeChat: the page closes itself and starts
        // the result screen.
        pay.pause().resume();
        assertTrue(pay.get().isFinishing());
        Intent ask = nextStarted();
        assertEquals(KewanPayResultActivity.class.getName(), ask.getComponent().getClassName());
        Activity result = launch(KewanPayResultActivity.class, ask);
        // The server has no payment for this order, so completing reports 11 with the unpaid
        // message and closes the screen.
        click(result, "kewan_tv_complete");
        waitFor("the host's pay answer", () -> hostPay.size() == 1);
        assertEquals(Integer.valueOf(11), hostPay.get(0));
        assertTrue(events.toString(), events.contains("pay:11:订单未支付"));
        assertTrue(result.isFinishing());

        // A second result screen from the same intent: its pay button closes it with no further
        // host callback, so the host still has one answer.
        Activity again = launch(KewanPayResultActivity.class, ask);
        click(again, "kewan_tv_pay");
        assertTrue(again.isFinishing());
        assertEquals(1, hostPay.size());
    }

    @Test
    public void teenOfNineToFifteenPaysAtMostFiftyAtOnce() throws Exception {
        startGame(yearsAgo(12));
        // 5090 fen is 50.9 yuan, above the 50-yuan single-pay limit for a 12-year-old, so the tips
        // screen opens instead of the method screen.
        buy(5090);
        Intent tips = waitForStart();
        assertEquals(KewanPayTipsActivity.class.getName(), tips.getComponent().getClassName());
        assertNotice(tips, "单次充值金额不得超过50元");

        // 3000 fen, 30 yuan, is within the limit and reaches the method screen.
        buy(3000);
        assertEquals(KewanPayMethodActivity.class.getName(), waitForStart().getComponent().getClassName());
    }

    /** Without the limit (no server, an error page, a refusal) a minor's buy is not paid and says why. */
    @Test
    public void teenBuyFailsWhenTheLimitCannotBeHad() throws Exception {
        startGame(yearsAgo(12));
        // Each pair holds what the test server answers to the limit query (null for no server) and
        // the message the host and the player's toast should get.
        String[][] failures = {{null, SERVER_LOST},
                {ERROR_PAGE, SERVER_LOST},
                {"{\"code\":101,\"msg\":\"查询失败\"}", "查询失败"}};
        for (String[] failure : failures) {
            // The count is taken and events cleared each round, so each round checks only its own
            // answer.
            int before = hostPay.size();
            events.clear();
            whileTheServerAnswers(failure[0], () -> {
                buy(3000);
                waitFor("the host's pay answer", () -> hostPay.size() > before);
            });
            assertEquals(Integer.valueOf(11), hostPay.get(before));
            assertEquals(Collections.singletonList("pay:11:" + failure[1]), events);
            assertEquals(failure[1], ShadowToast.getTextOfLatestToast());
            // No screen may open after a failed limit check.
            assertNull(nextStarted());
        }
    }

    @Test
    public void underEightAndGuestsAreAlwaysRefused() throws Exception {
        // A 5-year-old gets the under-8 notice on any buy, here 1 yuan.
        startGame(yearsAgo(5));
        buy(100);
        assertNotice(waitForStart(), "未满8周岁");

        // Logging in as guest replaces the player. agetype becoming "5" is what the test waits on
        // as the sign that the guest login finished.
        launch(KewanGuestLoginActivity.class);
        waitFor("the guest's login", () -> "5".equals(SharePreferenceUtils.getString(app(), "agetype", "")));
        buy(100);
        assertNotice(waitForStart(), "游客模式下系统不提供充值");
    }

    @Test
    public void leavingTheWeChatPageAsksFirstAndLeavingIsNotPaid() throws Exception {
        startGame(ADULT);
        KewanPayActivity pay = openWeChatPage().get();

        // Back opens a dialog instead of leaving. Continue keeps the page open with no host
        // callback.
        pressBack(pay);
        clickInDialog(pay, "kewan_tv_continue");
        assertFalse(pay.isFinishing());
        assertTrue(hostPay.isEmpty());

        // Back then exit closes the page, and the host gets 11 exactly once.
        pressBack(pay);
        clickInDialog(pay, "kewan_tv_exit");
        assertTrue(pay.isFinishing());
        assertEquals(Arrays.asList(11), hostPay);
    }

    @Test
    public void leavingThePayMethodScreenIsNotPaid() throws Exception {
        startGame(ADULT);
        // The close button and back both finish the method screen, each giving the host 11, so the
        // two buys give [11, 11].
        buy(650);
        Activity method = launch(KewanPayMethodActivity.class, waitForStart());
        click(method, "kewan_tv_close");
        assertTrue(method.isFinishing());

        buy(650);
        Activity again = launch(KewanPayMethodActivity.class, waitForStart());
        pressBack(again);
        assertTrue(again.isFinishing());
        assertEquals(Arrays.asList(11, 11), hostPay);
    }

    // ---- the host and its player ----

    /** The host's start-up with the game's activity, then a player of this birth date logs in through the host. */
    private void startGame(String birthday) throws Exception {
        // A bare activity plays the game. The channel config is set and loaded by initCfg before
        // onCreate, so the API has it when it starts.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        api.setConfigJson(new JSONObject().put("CHANNEL_ID", "1").put("CHANNEL_NAME", "kewan"));
        api.initCfg();
        api.onCreate(game);

        // An 11-digit number starting 13, as isMobileNO requires. For example, nextInt giving 42
        // pads to 000000042, which gives 13000000042. Being random, each test registers a new
        // account.
        String phone = "13" + String.format("%09d", new Random().nextInt(1_000_000_000));
        registerOnServer(phone, "pw1234", "birthday", birthday);

        // The host's login callback is ignored; the test waits for the SDK's own login:4 event
        // instead.
        api.login(game, (code, data) -> { }, null);
        Intent started = nextStarted();
        assertEquals(KewanLoginActivity.class.getName(), started.getComponent().getClassName());
        Activity login = launch(KewanLoginActivity.class, started);
        type(login, "kewan_edittext_phone", phone);
        type(login, "kewan_edittext_password", "pw1234");
        click(login, "kewan_tv_login");
        waitForEvent("login:4");
    }

    private static String yearsAgo(int years) {
        // Going ten more days back puts the birthday past, so the age is exactly years.
        // yearsAgo(12) gives a yyyyMMdd date 12 years and 10 days ago, the same format as ADULT.
        return LocalDate.now().minusYears(years).minusDays(10).format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    /** The host's buy of an order of this many fen. */
    private void buy(int fen) {
        // Every field but the amount and a unique order id is the same on each order.
        PayParam order = new PayParam();
        order.setServerId("s1");
        // Amounts are in fen: 650 reaches the method screen as price "6.5".
        order.setRealPayMoney(fen);
        order.setOrderId("cp" + System.nanoTime());
        order.setPayInfo("钻石");
        order.setRoleId("r1");
        order.setRoleName("角色");
        order.setProductID("p1");
        order.setProductName("钻石");
        order.setProductCount(60);
        // Forgetting earlier starts makes waitForStart see only the screen this buy opens.
        shadowOf(app()).clearNextStartedActivities();
        api.buy(game, order, (code, data) -> hostPay.add(code));
    }

    private static Intent waitForStart() {
        // A one-slot array lets the lambda keep the intent it polled, since a lambda cannot assign
        // a local variable.
        Intent[] started = new Intent[1];
        waitFor("a screen to open", () -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    private static void assertNotice(Intent tips, String notice) {
        Activity screen = launch(KewanPayTipsActivity.class, tips);
        String text = ((TextView) view(screen, "kewan_tv_paytips")).getText().toString();
        assertTrue(text, text.contains(notice));
        // The confirm button closes the notice, and nothing else opens after it.
        click(screen, "kewan_tv_qd");
        assertTrue(screen.isFinishing());
        assertNull(nextStarted());
    }

    // ---- pay screens ----

    /** Buys 6.5 yuan and picks Alipay on the method screen; the pay page leads to Alipay. */
    private KewanPayActivity openAlipayPage() throws IOException {
        // Picking Alipay closes the method screen and starts the pay page. followPayPage's answer
        // is not checked here; the host callback is.
        Activity method = openMethodScreen();
        click(method, "kewan_tv_alipay");
        assertTrue(method.isFinishing());
        KewanPayActivity pay = launch(KewanPayActivity.class, nextStarted());
        followPayPage(pay);
        return pay;
    }

    private ActivityController<KewanPayActivity> openWeChatPage() {
        Activity method = openMethodScreen();
        click(method, "kewan_tv_wechat");
        // Returned as a controller, not a launched activity, so the test can pause and resume the
        // page.
        return Robolectric.buildActivity(KewanPayActivity.class, nextStarted()).setup();
    }

    private Activity openMethodScreen() {
        buy(650);
        Intent started = waitForStart();
        assertEquals(KewanPayMethodActivity.class.getName(), started.getComponent().getClassName());
        // 650 fen becomes price "6.5", and product count 60 becomes coins "60".
        assertEquals("6.5", started.getStringExtra("price"));
        assertEquals("60", started.getStringExtra("coins"));
        Activity method = launch(KewanPayMethodActivity.class, started);
        assertEquals("6.5元", ((TextView) view(method, "kewan_tv_price")).getText().toString());
        return method;
    }

    /** Robolectric's WebView loads nothing: fetch the page it was given and hand its link to its WebViewClient. */
    private static boolean followPayPage(KewanPayActivity pay) throws IOException {
        WebView web = view(pay, "kewan_webview_pay");
        // The WebView only records the URL, so the page is fetched and its first href taken as the
        // link the player would tap.
        String page = get(shadowOf(web).getLastLoadedUrl());
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, link.find());
        // The client's decision is returned: true when it handles the link itself.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
    }

    private static void clickInDialog(Activity activity, String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(ResourceUtil.getId(activity, idName)).performClick();
        // Running the main looper lets any work the click posted finish before the dialog is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /** The Alipay stand-in's answer; only a test may make it paid ("9000"). */
    private static void setAlipayResult(String code) throws Exception {
        // resultCode is a static field, reached by reflection, so set(null, code) changes it for
        // every later PayTask until it is set again.
        Field resultCode = PayTask.class.getDeclaredField("resultCode");
        resultCode.setAccessible(true);
        resultCode.set(null, code);
    }
}
