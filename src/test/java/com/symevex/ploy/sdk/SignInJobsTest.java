/*
 * Drives the SDK's sign-in screens end to end in Robolectric against the local SdkServer:
 * three-step registration, password login with the saved-account list, automatic login through
 * KewanLogin, SMS-code login and the agreement pages. Each test types into and clicks views by
 * resource name, then waits for the listener event or toast that the network answer produces. It
 * then checks three places together: the recorded events, the account state SdkServer holds, and
 * the local account table with the isLogin preference. Accounts are made either through the
 * screens or with registerOnServer, and saveAccount writes rows directly when a test needs a fixed
 * saveTime order.
 */
package com.symevex.ploy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.symevex.ploy.sdk.activity.KewanCodeLoginActivity;
import com.symevex.ploy.sdk.activity.KewanLoginActivity;
import com.symevex.ploy.sdk.activity.KewanOneLoginActivity;
import com.symevex.ploy.sdk.activity.KewanRegisterActivity;
import com.symevex.ploy.sdk.activity.KewanUserAgreementActivity;
import com.symevex.ploy.sdk.bean.AccountBean;
import com.symevex.ploy.sdk.login.KewanLogin;
import com.symevex.ploy.sdk.utils.KeWanDbUtils;
import com.symevex.ploy.sdk.utils.ResourceUtil;
import com.symevex.ploy.sdk.utils.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;


/** Register, password login, auto-login, code login and the agreement pages, through the screens against the server stand-in. */
public class SignInJobsTest extends SdkTestBase {

    /**
     * Event a successful login records: status 4 with the SDK's success message.
     */
    private static final String OK = "login:4:登录成功";

    @Test
    public void registerChecksTheCodeThenLogsInSavesTheAccountAndClosesEveryScreen() throws Exception {
        String phone = "13800000001";
        Activity login = launch(KewanLoginActivity.class);
        click(login, "kewan_tv_phone_register");
        // Robolectric does not start the next activity itself; its intent is taken from the queue
        // and launched by hand so its extras carry over.
        Intent started = nextStarted();
        assertEquals(KewanRegisterActivity.class.getName(), started.getComponent().getClassName());
        Activity register = launch(KewanRegisterActivity.class, started);

        type(register, "kewan_edittext_phone", phone);
        click(register, "kewan_tv_getcode");
        // Waiting for this toast makes sure the server has issued a code before codeFor reads it.
        waitFor("the code sent", () -> "短信已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(register, "kewan_edittext_code", server.codeFor(phone));
        click(register, "kewan_tv_next2");
        // The password step becomes visible only after the server accepts the code.
        waitFor("the password step", () -> view(register, "kewan_ll_step3").getVisibility() == View.VISIBLE);
        type(register, "kewan_edittext_password", "abc123");
        type(register, "kewan_edittext_password2", "abc123");
        click(register, "kewan_tv_register");
        waitForEvent("login:");

        // Exactly one event: registering logs in and nothing else reaches the listener.
        assertEquals(Collections.singletonList(OK), events);
        assertEquals("abc123", server.accountByPhone(phone).password);
        assertEquals(server.accountByPhone(phone).id, lastLogin.getData().getUser().getId());
        // The new account is saved locally with the password typed in the last step.
        assertEquals(Collections.singletonList(phone + "/abc123"), savedAccounts());
        assertTrue(isLogin());
        assertTrue(register.isFinishing());
        // Both the register screen and the login screen that opened it are finishing.
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerRefusesAnEmptyPhoneAndAWrongCodeAndShowsAServerError() throws Exception {
        String phone = "13800000002";
        // Baseline count of code checks, so the later assertion shows that the clicks with an
        // empty phone sent none.
        int checks = server.requests("getcheckcode").size();
        Activity register = launch(KewanRegisterActivity.class);
        click(register, "kewan_tv_getcode");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(register, "kewan_edittext_code", "123456");
        click(register, "kewan_tv_next2");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(checks, server.requests("getcheckcode").size());

        type(register, "kewan_edittext_phone", phone);
        click(register, "kewan_tv_getcode");
        waitFor("the code sent", () -> "短信已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Chooses a code that is sure to differ from the issued one, e.g. 111111 if the server
        // issued 000000.
        String wrong = "000000".equals(server.codeFor(phone)) ? "111111" : "000000";
        type(register, "kewan_edittext_code", wrong);
        click(register, "kewan_tv_next2");
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the password step stays hidden and the server holds no account.
        assertEquals(View.GONE, view(register, "kewan_ll_step3").getVisibility());
        assertNull(server.accountByPhone(phone));
        assertTrue(events.isEmpty());

        type(register, "kewan_edittext_code", server.codeFor(phone));
        click(register, "kewan_tv_next2");
        waitFor("the password step", () -> view(register, "kewan_ll_step3").getVisibility() == View.VISIBLE);
        type(register, "kewan_edittext_password", "abc123");
        type(register, "kewan_edittext_password2", "abc123");
        // ERROR_PAGE replaces the JSON answer; the screen shows SERVER_LOST, records no event and
        // stays open.
        whileTheServerAnswers(ERROR_PAGE, () -> {
            click(register, "kewan_tv_register");
            waitFor("the error", () -> SERVER_LOST.equals(ShadowToast.getTextOfLatestToast()));
        });
        assertTrue(events.isEmpty());
        assertFalse(register.isFinishing());
    }

    @Test
    public void passwordLoginListsSavedAccountsNewestFirstAndReportsTheServersRefusal() throws Exception {
        String older = "13800000003", newer = "13800000004";
        // Both accounts exist on the server; saveTime 1000 and 2000 fix the local order, so the
        // 2000 row lists first.
        int olderId = registerOnServer(older, "pass111");
        int newerId = registerOnServer(newer, "pass222");
        saveAccount(olderId, older, "pass111", 1000);
        saveAccount(newerId, newer, "pass222", 2000);

        KewanLoginActivity a = launch(KewanLoginActivity.class);
        // The screen pre-fills the newest saved account.
        assertEquals(newer, text(a, "kewan_edittext_phone"));
        assertEquals("pass222", text(a, "kewan_edittext_password"));
        // The clear button opens the account dropdown.
        click(a, "kewan_iv_clear");
        assertEquals(View.VISIBLE, view(a, "kewan_rl_account").getVisibility());
        ListView list = view(a, "kewan_list_account");
        assertEquals(Arrays.asList(newer, older), listed(list));

        // Clicking row 1, the older account, fills its phone and password and closes the dropdown.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(older, text(a, "kewan_edittext_phone"));
        assertEquals("pass111", text(a, "kewan_edittext_password"));
        assertEquals(View.GONE, view(a, "kewan_rl_account").getVisibility());

        // A new row view for position 0; its delete button removes the newer account from both the
        // table and the list.
        View newerRow = list.getAdapter().getView(0, null, list);
        newerRow.findViewById(ResourceUtil.getId(a, "kewan_tv_delete_account")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(older + "/pass111"), savedAccounts());
        assertEquals(Collections.singletonList(older), listed(list));

        TextView password = view(a, "kewan_edittext_password");
        click(a, "kewan_iv_switch");
        // The toggle switches the field between visible and hidden password input types and back
        // again.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(a, "kewan_iv_switch");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        type(a, "kewan_edittext_password", "wrong99");
        click(a, "kewan_tv_login");
        waitForEvent("login:");
        // A wrong password gives status 5 with the server's message, also shown as a toast;
        // isLogin stays false and the screen stays open.
        assertEquals(Collections.singletonList("login:5:账号或密码错误"), events);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(isLogin());
        assertFalse(a.isFinishing());
    }

    @Test
    public void autoLoginUsesTheNewestSavedAccountAfterASuccessElseOpensTheLoginScreen() throws Exception {
        // A plain Activity acts as the game screen that calls the SDK.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // With no saved account, login opens the login screen instead of contacting the server.
        KewanLogin.getInstance().login(game);
        assertEquals(KewanLoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        String phone = "13800000005";
        int id = registerOnServer(phone, "auto123");
        // Id 99999 and saveTime 1 make this the oldest row, so the screen login below must put its
        // own account first.
        saveAccount(99999, "13900000009", "old123", 1);
        Activity screen = loginOnScreen(phone, "auto123");
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList(phone + "/auto123", "13900000009/old123"), savedAccounts());

        events.clear();
        // After a success, a second call logs in silently with the newest account: one OK event,
        // the request's account field is that phone, and no screen opens.
        KewanLogin.getInstance().login(game);
        waitForEvent("login:");
        assertEquals(Collections.singletonList(OK), events);
        assertEquals(id, lastLogin.getData().getUser().getId());
        List<Map<String, String>> sent = server.requests("newuserLogin");
        assertEquals(phone, sent.get(sent.size() - 1).get("account"));
        assertNull(nextStarted());

        // Once the table is emptied, login falls back to the screen again.
        KeWanDbUtils.getDaoImpl(app()).delete(AccountBean.class);
        KewanLogin.getInstance().login(game);
        assertEquals(KewanLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void codeLoginWithTheCurrentSmsCodeLogsIn() throws Exception {
        String phone = "13800000006";
        int id = registerOnServer(phone, "code123");
        // The server clock moves 61000 ms before a new code is requested, and codeFor is read
        // afterwards, so the login uses the code from this second request.
        server.advanceClock(61_000);
        post("getCode", "mobile", phone);

        Activity a = launch(KewanCodeLoginActivity.class);
        String code = server.codeFor(phone);
        type(a, "kewan_edittext_phone", phone);
        type(a, "kewan_edittext_password", code);
        click(a, "kewan_tv_login");
        waitForEvent("login:");
        assertEquals(Collections.singletonList(OK), events);
        assertEquals(id, lastLogin.getData().getUser().getId());
        // Code login saves the code itself as the account's password.
        assertEquals(Collections.singletonList(phone + "/" + code), savedAccounts());
        assertTrue(a.isFinishing());
    }

    @Test
    public void agreementLinksOnEverySignInScreenOpenTheirPageAndCloseReturns() {
        // The register screen's privacy link has its own id; the one-tap login screen is checked
        // for the user agreement only.
        agreements(launch(KewanLoginActivity.class), "kewan_tv_yhxy", "kewan_tv_yszc");
        agreements(launch(KewanCodeLoginActivity.class), "kewan_tv_yhxy", "kewan_tv_yszc");
        agreements(launch(KewanRegisterActivity.class), "kewan_tv_yhxy", "kewan_tv_ysxy");
        agreement(launch(KewanOneLoginActivity.class), "kewan_tv_yhxy", "1", "file:///android_asset/yhxy.html", "用户协议");
    }

    /**
     * KewanLogin's failures (the server's refusal, no server at all, an error page, a code 120)
     * reach listeners as 5, end "isLogin" and open the login screen.
     */
    @Test
    public void autoLoginFailuresReachListenersAsFiveAndClearIsLogin() throws Exception {
        String phone = "13800000007";
        int id = registerOnServer(phone, "fail123");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // A screen login first sets isLogin to true.
        loginOnScreen(phone, "fail123");
        assertTrue(isLogin());

        // A row with a wrong password, saved one second in the future, becomes the newest, so
        // auto-login tries it and the server refuses.
        saveAccount(id, phone, "stale99", System.currentTimeMillis() + 1000);
        events.clear();
        KewanLogin.getInstance().login(game);
        waitForEvent("login:");
        assertEquals(Collections.singletonList("login:5:账号或密码错误"), events);
        assertFalse(isLogin());
        assertEquals(KewanLoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Each pair is the body the server gives (null meaning no server at all) and the message
        // expected with status 5; e.g. the code-120 answer passes its msg through.
        String[][] failures = {{null, SERVER_LOST},
                {ERROR_PAGE, SERVER_LOST},
                {"{\"code\":120,\"msg\":\"该账号暂不能登录\"}", "该账号暂不能登录"}};
        for (String[] failure : failures) {
            // isLogin is set again before each case so the assertion shows that this failure
            // cleared it.
            SharePreferenceUtils.putBoolean(app(), "isLogin", true);
            events.clear();
            whileTheServerAnswers(failure[0], () -> {
                KewanLogin.getInstance().login(game);
                waitForEvent("login:");
            });
            assertEquals(Collections.singletonList("login:5:" + failure[1]), events);
            assertFalse(isLogin());
            assertEquals(KewanLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    // ---- steps ----

    private void agreements(Activity screen, String userLink, String privacyLink) {
        // Type "1" opens the user agreement and type "2" the privacy page, each a local asset.
        agreement(screen, userLink, "1", "file:///android_asset/yhxy.html", "用户协议");
        agreement(screen, privacyLink, "2", "file:///android_asset/ysxy.html", "隐私政策");
    }

    private void agreement(Activity screen, String link, String type, String url, String title) {
        click(screen, link);
        Intent started = nextStarted();
        assertEquals(KewanUserAgreementActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(type, started.getStringExtra("KEWAN_YHXY_TYPE"));
        Activity page = launch(KewanUserAgreementActivity.class, started);
        // Robolectric's WebView records the last URL it was asked to load instead of rendering it.
        assertEquals(url, shadowOf((WebView) view(page, "kewan_webview_yhxy")).getLastLoadedUrl());
        assertEquals(title, ((TextView) view(page, "kewan_tv_title")).getText().toString());
        click(page, "kewan_iv_delete");
        assertTrue(page.isFinishing());
        // Closing the page leaves the screen that opened it running.
        assertFalse(screen.isFinishing());
    }

    private Activity loginOnScreen(String phone, String password) {
        // Counting events first lets the wait end on this login's own event even when earlier
        // events exist; the first new event must be OK.
        int before = events.size();
        Activity a = launch(KewanLoginActivity.class);
        type(a, "kewan_edittext_phone", phone);
        type(a, "kewan_edittext_password", password);
        click(a, "kewan_tv_login");
        waitFor("the login", () -> events.size() > before);
        assertEquals(OK, events.get(before));
        return a;
    }

    private static void saveAccount(int id, String phone, String password, long saveTime) throws Exception {
        AccountBean bean = new AccountBean();
        bean.setId(id);
        bean.setPhone(phone);
        bean.setPassword(password);
        bean.setSaveTime(saveTime);
        // Written straight to the local table, bypassing the screens, so a test chooses the
        // saveTime order.
        KeWanDbUtils.getDaoImpl(app()).saveOrUpdate(bean);
    }

    private static List<String> listed(ListView list) {
        List<String> out = new ArrayList<>();
        // Reads phones from the adapter's items rather than from row views.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(((AccountBean) list.getAdapter().getItem(i)).getPhone());
        return out;
    }

    private static boolean isLogin() {
        // isLogin reads as false when it has never been written.
        return SharePreferenceUtils.getBoolean(app(), "isLogin", false);
    }
}
