/*
 * Each test opens an account screen with launch, fills it with type, taps with click, then waits
 * for a toast, an event or a started intent. It then checks both what the screen did and the
 * account record that `server` now keeps. The static `advanced` adds up every move of the server's
 * clock that this class makes. keepTheServersDay needs that total to know the server's current
 * time, so moves of the clock go through advance. The test that moves the clock by days restarts
 * the server and sets the total back to zero.
 */
package com.symevex.ploy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.symevex.ploy.sdk.activity.KewanBindMobileActivity;
import com.symevex.ploy.sdk.activity.KewanBroadcastActivity;
import com.symevex.ploy.sdk.activity.KewanForgetPwdActivity;
import com.symevex.ploy.sdk.activity.KewanGuestBindActivity;
import com.symevex.ploy.sdk.activity.KewanGuestLoginActivity;
import com.symevex.ploy.sdk.activity.KewanLoginActivity;
import com.symevex.ploy.sdk.activity.KewanOneLoginActivity;
import com.symevex.ploy.sdk.activity.KewanTeenUserTipsActivity;
import com.symevex.ploy.sdk.activity.KewanTipsActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import stub.server.Account;
import stub.server.SdkServer;

/** One-click account, guest, forgotten password and announcements, through the screens against the server stand-in. */
public class AccountJobsTest extends SdkTestBase {

    /**
     * The one event a successful login leaves in `events`; comparing `events` with a one-element
     * list of it also fails when a second event arrives.
     */
    private static final String OK = "login:4:登录成功";
    /**
     * The zone the server's day is reckoned in; keepTheServersDay and the minor's birth date both
     * use it.
     */
    private static final ZoneId SERVER_ZONE = ZoneId.of("GMT+08:00");
    /** How far this class has moved the server's clock. */
    private static long advanced;

    /**
     * Covers the happy path: the generated account fills both fields, the picture is written and
     * binding a phone logs in as that same account.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void oneClickShowsTheAccountSavesThePictureAndBindingAPhoneLogsIn() throws Exception {
        KewanOneLoginActivity one = launch(KewanOneLoginActivity.class);
        // The generated account arrives after launch, so the test polls until the name field is
        // filled.
        waitFor("the generated account", () -> !text(one, "kewan_edittext_phone").isEmpty());
        String name = text(one, "kewan_edittext_phone");
        Account account = server.accountByName(name);
        assertEquals(account.loginPassword, text(one, "kewan_edittext_password"));

        // The old picture is deleted first, so a non-zero length afterwards can only come from
        // this run (File.length is 0 for a missing file).
        File picture = new File(Environment.getExternalStorageDirectory(), "image/image.png");
        picture.delete();
        Intent started = oneClick(one, "账号密码已截图保存");
        assertTrue(picture.length() > 0);
        assertEquals(String.valueOf(account.id), started.getStringExtra("kewanuid"));
        assertEquals(name, started.getStringExtra("kewanloginname"));
        assertEquals(account.loginPassword, started.getStringExtra("kewanpassword"));

        String phone = "13700000001";
        Activity bind = launch(KewanBindMobileActivity.class, started);
        type(bind, "kewan_edittext_phone", phone);
        click(bind, "kewan_tv_getcode");
        // The code is sent only on this request, so codeFor is read after the toast confirms it.
        waitFor("the code sent", () -> "发送成功，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        type(bind, "kewan_edittext_code", server.codeFor(phone));
        type(bind, "kewan_edittext_password", "bind123");
        click(bind, "kewan_tv_register");
        waitForEvent("login:");

        assertEquals(Collections.singletonList(OK), events);
        assertEquals(account.id, lastLogin.getData().getUser().getId());
        assertEquals(phone, server.accountByName(name).phone);
        assertEquals("bind123", server.accountByName(name).password);
        // Only one saved pair, and it holds the bound password, so binding replaced the generated
        // password in local storage too.
        assertEquals(Collections.singletonList(name + "/bind123"), savedAccounts());
        assertTrue(bind.isFinishing());
    }

    /**
     * Without the agreement ticked nothing goes on; a picture that can't be written is said so;
     * "not now" logs in with the generated account unbound.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void oneClickNeedsTheAgreementAndNotNowLogsInUnbound() throws Exception {
        KewanOneLoginActivity one = launch(KewanOneLoginActivity.class);
        waitFor("the generated account", () -> !text(one, "kewan_edittext_phone").isEmpty());
        String name = text(one, "kewan_edittext_phone");
        // The checkbox is still unticked here, so the tap must be refused.
        click(one, "kewan_tv_onelogin");
        assertEquals("请同意勾选用户协议", ShadowToast.getTextOfLatestToast());
        // Idling two seconds is longer than the one second oneClick waits for the bind screen, so
        // a null here means no screen was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(nextStarted());

        // Putting a plain file where the folder goes makes the picture impossible to write;
        // createNewFile returning true confirms the file was made.
        File folder = new File(Environment.getExternalStorageDirectory(), "image");
        new File(folder, "image.png").delete();
        folder.delete();
        assertTrue(folder.createNewFile()); // a file where the picture's folder goes
        Activity bind = launch(KewanBindMobileActivity.class, oneClick(one, "账号密码截图保存失败，请牢记账号密码"));
        // Removes the blocking file so later tests can write the picture.
        folder.delete();
        click(bind, "kewan_tv_nobind");
        waitForEvent("login:");
        assertEquals(Collections.singletonList(OK), events);
        assertEquals(server.accountByName(name).id, lastLogin.getData().getUser().getId());
        assertNull(server.accountByName(name).phone);
        assertTrue(bind.isFinishing());
    }

    /**
     * Both logins must fall in one server day, or the day's time would restart and the second
     * login would not report 0.
     */
    @Test
    public void guestLogsInAtOnceAndSkipOpensTheTipsOnceTodaysTimeIsUsed() {
        // Makes sure the coming 61 minutes do not cross the server's midnight.
        keepTheServersDay(61 * 60_000L);
        Activity guest = launch(KewanGuestLoginActivity.class);
        waitForEvent("login:");
        assertEquals(Collections.singletonList(OK), events);
        Account account = server.accountById(lastLogin.getData().getUser().getId());
        assertEquals("5", account.ageType);
        // On the first login the guest still has time, so skip only closes the screen.
        click(guest, "kewan_tv_skip");
        assertNull(nextStarted());
        assertTrue(guest.isFinishing());

        // The test relies on 61 minutes (3,660,000 ms) using up the guest's time for the day,
        // which the zero time and the "0" limit extra then show.
        advance(61 * 60_000L);
        events.clear();
        Activity again = launch(KewanGuestLoginActivity.class);
        waitForEvent("login:");
        assertEquals(account.id, lastLogin.getData().getUser().getId());
        assertEquals(0, lastLogin.getData().getUser().getTime());
        click(again, "kewan_tv_skip");
        Intent tips = nextStarted();
        assertEquals(KewanTipsActivity.class.getName(), tips.getComponent().getClassName());
        assertEquals("0", tips.getStringExtra("KEWANLIMITTIME"));
        assertEquals(String.valueOf(account.id), tips.getStringExtra("userid"));
        assertTrue(again.isFinishing());
    }

    /**
     * The clock moves by days here, so the finally block replaces the server instead of undoing
     * the move.
     */
    @Test
    public void guestWhoseTrialIsOverGetsNoLoginAndSkipOffersRegistering() {
        // Kept so the new server can listen on the same port the SDK already talks to.
        int port = server.port();
        try {
            launch(KewanGuestLoginActivity.class);
            waitForEvent("login:");
            int id = lastLogin.getData().getUser().getId();
            // Fifteen days plus one minute: 15 × 86,400,000 + 60,000 = 1,296,060,000 ms.
            advance(15L * 24 * 3600_000 + 60_000);
            events.clear();
            Activity guest = launch(KewanGuestLoginActivity.class);
            // The refusal leaves no event, so the test reads the screen's private result field to
            // know the answer has come.
            waitFor("the refusal", () -> field(guest, "mloginResult") != null);
            assertTrue(events.isEmpty());

            click(guest, "kewan_tv_skip");
            Intent started = nextStarted();
            assertEquals(KewanTipsActivity.class.getName(), started.getComponent().getClassName());
            assertTrue(guest.isFinishing());
            Activity tips = launch(KewanTipsActivity.class, started);
            assertTrue(text(tips, "kewan_tv_tips").startsWith("很抱歉，您已在15天内体验过游客模式"));
            click(tips, "kewan_tv_register");
            Intent register = nextStarted();
            assertEquals(KewanGuestBindActivity.class.getName(), register.getComponent().getClassName());
            assertEquals(String.valueOf(id), register.getStringExtra("userid"));
        } finally {
            // a fresh server, so that the moved clock reaches no other test
            server.stop();
            server = SdkServer.start(port);
            // The new server's clock has not been moved, so the running total starts again at
            // zero.
            advanced = 0;
        }
    }

    /**
     * Three steps, each shown only after the step before it succeeds: ID, phone and code, then
     * password.
     */
    @Test
    public void guestRegisterRealNamesTheAccountAndAMinorSeesTheTeenTips() {
        Activity guest = launch(KewanGuestLoginActivity.class);
        waitForEvent("login:");
        int id = lastLogin.getData().getUser().getId();
        click(guest, "kewan_tv_register");
        Intent started = nextStarted();
        assertEquals(KewanGuestBindActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(String.valueOf(id), started.getStringExtra("userid"));

        // Ten years and 100 days old in the server's zone, so the server sees a minor.
        // BASIC_ISO_DATE gives the yyyyMMdd form that idNumber expects.
        LocalDate birth = LocalDate.now(SERVER_ZONE).minusYears(10).minusDays(100);
        String birthday = birth.format(DateTimeFormatter.BASIC_ISO_DATE);
        Activity bind = launch(KewanGuestBindActivity.class, started);
        type(bind, "kewan_edittext_name", "张三");
        type(bind, "kewan_edittext_id", idNumber(birthday));
        click(bind, "kewan_tv_next1");
        waitFor("the phone step", () -> view(bind, "kewan_ll_step2").getVisibility() == View.VISIBLE);

        String phone = "13700000002";
        type(bind, "kewan_edittext_phone", phone);
        click(bind, "kewan_tv_getcode");
        waitFor("the code sent", () -> "短信已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(bind, "kewan_edittext_code", server.codeFor(phone));
        click(bind, "kewan_tv_next2");
        waitFor("the password step", () -> view(bind, "kewan_ll_step3").getVisibility() == View.VISIBLE);
        type(bind, "kewan_edittext_password", "guest123");
        type(bind, "kewan_edittext_password2", "guest123");
        click(bind, "kewan_tv_register");
        // The toast marks the end of the request; the server record and the started screens are
        // checked only after it.
        waitFor("the bound account", () -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));

        Account account = server.accountById(id);
        assertEquals(phone, account.phone);
        assertEquals("guest123", account.password);
        assertEquals(birthday, account.birth);
        assertEquals("2", account.ageType);
        // the teen tips are started from the OkHttp thread, so they may come after the login screen
        List<String> opened = new ArrayList<>();
        // Every started intent is drained into a class name, with ":" and the teen type added when
        // the extra is present.
        for (Intent i; (i = nextStarted()) != null; ) {
            opened.add(i.getComponent().getClassName() + (i.hasExtra("KEWAN_TEEN_TYPE") ? ":" + i.getStringExtra("KEWAN_TEEN_TYPE") : ""));
        }
        // After sorting, the order of arrival no longer matters; the login screen's name sorts
        // before the teen tips ('L' before 'T').
        Collections.sort(opened);
        assertEquals(Arrays.asList(KewanLoginActivity.class.getName(), KewanTeenUserTipsActivity.class.getName() + ":3"), opened);
        assertTrue(bind.isFinishing());
        // A fresh login screen is filled with the phone and password just registered.
        Activity login = launch(KewanLoginActivity.class);
        assertEquals(phone, text(login, "kewan_edittext_phone"));
        assertEquals("guest123", text(login, "kewan_edittext_password"));
    }

    /** A wrong ISO 7064 check character: the server's message shows and the screen stays on the ID step. */
    @Test
    public void idCheckRefusingAWrongCheckDigitShowsTheMessageAndStays() {
        // For 19900101 the check character is '7' (traced in idNumber), so the typed number ends
        // in '0'.
        String good = idNumber("19900101");
        // Any check character other than '0', 'X' included, is replaced by '0', and '0' by '1', so
        // the last character always differs.
        char wrong = good.charAt(17) == '0' ? '1' : '0';
        Activity bind = launch(KewanGuestBindActivity.class, new Intent(app(), KewanGuestBindActivity.class).putExtra("userid", "1"));
        type(bind, "kewan_edittext_name", "张三");
        type(bind, "kewan_edittext_id", good.substring(0, 17) + wrong);
        click(bind, "kewan_tv_next1");
        waitFor("the refusal", () -> "身份证号码有误".equals(ShadowToast.getTextOfLatestToast()));
        // Step one still shows and step two is hidden, so the form did not move on.
        assertEquals(View.VISIBLE, view(bind, "kewan_ll_step1").getVisibility());
        assertEquals(View.GONE, view(bind, "kewan_ll_step2").getVisibility());
    }

    /** A minor is one whose 18th birthday has not come yet. */
    @Test
    public void theEighteenthBirthdayEndsMinority() {
        // LocalDate.now() and date() both use the default zone, so the dates compare with no
        // shift.
        LocalDate adult = LocalDate.now().minusYears(18);
        assertEquals(18, KewanGuestBindActivity.getAgeByBirth(date(adult)));
        // Born one day later, the 18th birthday is tomorrow, so the age is still 17.
        assertEquals(17, KewanGuestBindActivity.getAgeByBirth(date(adult.plusDays(1))));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bindingWithAWrongCodeShowsTheServersMessageAndDoesNotLogIn() {
        KewanOneLoginActivity one = launch(KewanOneLoginActivity.class);
        waitFor("the generated account", () -> !text(one, "kewan_edittext_phone").isEmpty());
        String name = text(one, "kewan_edittext_phone");
        String phone = "13700000004";
        Activity bind = launch(KewanBindMobileActivity.class, oneClick(one, "账号密码已截图保存"));
        type(bind, "kewan_edittext_phone", phone);
        click(bind, "kewan_tv_getcode");
        waitFor("the code sent", () -> "发送成功，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // Picks a code that can't equal the one the server sent.
        type(bind, "kewan_edittext_code", "000000".equals(server.codeFor(phone)) ? "111111" : "000000");
        type(bind, "kewan_edittext_password", "bind123");
        click(bind, "kewan_tv_register");
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(events.isEmpty());
        assertNull(server.accountByName(name).phone);
        // The bind screen stays open after the refusal.
        assertFalse(bind.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetByCodeAndTheNewOneLogsIn() throws Exception {
        String phone = "13700000003";
        // The clock goes 61 seconds past the registration, through advance so the total stays in
        // step, before a new code is asked for the same phone.
        int id = registerOnServer(phone, "old123");
        advance(61_000);
        Activity login = launch(KewanLoginActivity.class);
        click(login, "kewan_tv_forget_pwd");
        Intent started = nextStarted();
        assertEquals(KewanForgetPwdActivity.class.getName(), started.getComponent().getClassName());

        Activity forget = launch(KewanForgetPwdActivity.class, started);
        type(forget, "kewan_edittext_phone", phone);
        click(forget, "kewan_tv_getcode");
        waitFor("the code sent", () -> "短信已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(forget, "kewan_edittext_code", server.codeFor(phone));
        type(forget, "kewan_edittext_password", "new123");
        type(forget, "kewan_edittext_password2", "new123");
        click(forget, "kewan_tv_commit");
        // The forgot screen closes itself once the reset succeeds.
        waitFor("the reset", forget::isFinishing);
        assertEquals("new123", server.accountByPhone(phone).password);

        // The login screen launched earlier is still open and is reused to sign in with the new
        // password.
        type(login, "kewan_edittext_phone", phone);
        type(login, "kewan_edittext_password", "new123");
        click(login, "kewan_tv_login");
        waitForEvent("login:");
        assertEquals(Collections.singletonList(OK), events);
        assertEquals(id, lastLogin.getData().getUser().getId());
    }

    /** Mismatched passwords go nowhere; a wrong code shows the server's message; the old password stays. */
    @Test
    public void resetRefusesMismatchedPasswordsAndAWrongCode() throws Exception {
        String phone = "13700000005";
        registerOnServer(phone, "old123");
        advance(61_000);
        Activity forget = launch(KewanForgetPwdActivity.class);
        type(forget, "kewan_edittext_phone", phone);
        click(forget, "kewan_tv_getcode");
        waitFor("the code sent", () -> "短信已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = server.codeFor(phone);
        // The count of reset requests is taken now, so an unchanged count later shows the mismatch
        // stopped the request from being sent.
        int resets = server.requests("resetPassword").size();
        type(forget, "kewan_edittext_code", code);
        type(forget, "kewan_edittext_password", "new123");
        type(forget, "kewan_edittext_password2", "new124");
        click(forget, "kewan_tv_commit");
        // No wait is needed: the mismatch toast is raised on the tap itself.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(resets, server.requests("resetPassword").size());

        // A code that differs from the real one, with the second password now matching, so only
        // the code is wrong.
        type(forget, "kewan_edittext_code", "000000".equals(code) ? "111111" : "000000");
        type(forget, "kewan_edittext_password2", "new123");
        click(forget, "kewan_tv_commit");
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("old123", server.accountByPhone(phone).password);
        assertFalse(forget.isFinishing());
    }

    @Test
    public void announcementsListThoseWithInfoShowTheFirstAndTheTappedOne() {
        Activity a = launch(KewanBroadcastActivity.class);
        ListView list = view(a, "kewan_list_broadcast");
        waitFor("the announcements", () -> list.getAdapter() != null);
        // Two entries are listed, and the first is shown without a tap.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("开服公告", text(a, "kewan_tv_title"));
        assertEquals("新服今日10:00开启，欢迎各位玩家。", text(a, "kewan_tv_content"));

        // Position 1 and id 1 select the second row.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("活动公告", text(a, "kewan_tv_title"));
        assertEquals("充值活动进行中，详情见游戏内活动页面。", text(a, "kewan_tv_content"));
    }

    // ---- steps ----

    /** Ticks the agreement, taps one-click and returns the bind screen it starts a second later. */
    private static Intent oneClick(Activity one, String toast) {
        ((CheckBox) view(one, "kewan_ck_checkbox")).setChecked(true);
        // The tap is only accepted once the checkbox is ticked.
        click(one, "kewan_tv_onelogin");
        // The toast is read straight after the tap, so it must be raised on the tap itself.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // The bind screen starts one second after the tap, so the looper is idled that long before
        // reading the started intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = nextStarted();
        assertEquals(KewanBindMobileActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** A mainland ID of this birth date (yyyyMMdd) with its ISO 7064 MOD 11-2 check character. */
    private static String idNumber(String birthday) {
        // 17 digits: a fixed six-digit area, the eight-digit birthday and a fixed three-digit
        // sequence.
        String body = "110101" + birthday + "123";
        // The weight for position i is 2^(17−i) mod 11, e.g. 2^17 mod 11 = 7 for the first digit.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (body.charAt(i) - '0') * weights[i];
        // For 19900101 the weighted sum is 126, and 126 % 11 = 5; index 5 of the table is '7'.
        return body + "10X98765432".charAt(sum % 11);
    }

    /**
     * Moves the server's clock and adds the move to the running total, so keepTheServersDay can
     * work out the server's time.
     */
    private static void advance(long millis) {
        server.advanceClock(millis);
        advanced += millis;
    }

    /** Moves the server past midnight (GMT+8) when the coming span would cross it and so restart the day's time. */
    private static void keepTheServersDay(long span) {
        // The server's current time: the real clock plus every move made so far.
        long now = System.currentTimeMillis() + advanced;
        // Adding 8 hours and dividing by a day gives the day number in GMT+8; the next day's start
        // is this day's end. At 23:30 there, dayEnd is 30 minutes away.
        long dayEnd = LocalDate.ofEpochDay(Math.floorDiv(now + 8 * 3600_000L, 86_400_000L) + 1)
                .atStartOfDay(SERVER_ZONE).toInstant().toEpochMilli();
        // With the extra minute of margin, a 61-minute span at 23:30 crosses midnight, so the
        // clock moves 31 minutes to 00:01.
        if (now + span + 60_000 > dayEnd) advance(dayEnd - now + 60_000);
    }

    /**
     * Midnight of that day in the default zone, the same zone LocalDate.now() used.
     */
    private static Date date(LocalDate day) {
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /**
     * getDeclaredField sees only fields declared on the object's own class, not inherited ones;
     * any failure becomes an assertion error.
     */
    private static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
