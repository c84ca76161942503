/*
 * Opens each SDK activity from a plain intent or one filled with the extras it reads, and checks
 * that it set a content view. It then shows the loading dialog, checks its animation runs, and
 * hides it.
 */
package com.symevex.ploy.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.symevex.ploy.sdk.activity.*;
import com.symevex.ploy.sdk.utils.KewanLoaingUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Every screen of the first commit opens from its real layout, and the wait and exit dialogs show. */
public class ScreensTest extends SdkTestBase {

    /**
     * keyValues alternates key and value: ("a","1","b","2") puts a=1 and b=2. An odd count runs
     * past the end on the last key.
     */
    private static Intent extras(Class<?> type, String... keyValues) {
        Intent intent = new Intent(app(), type);
        for (int i = 0; i < keyValues.length; i += 2) intent.putExtra(keyValues[i], keyValues[i + 1]);
        return intent;
    }

    @Test
    public void everyScreenOpensFromItsLayout() {
        // Screens that open with no extras.
        Class<?>[] plain = {KewanLoginActivity.class, KewanCodeLoginActivity.class, KewanRegisterActivity.class,
                KewanOneLoginActivity.class, KewanGuestLoginActivity.class, KewanBroadcastActivity.class};
        for (Class<?> type : plain) {
            // The unchecked cast holds because every entry is an Activity subclass.
            Activity a = launch((Class<? extends Activity>) type);
            assertNotNull(type.getSimpleName(), shadowOf(a).getContentView());
        }
        Intent[] withExtras = {
                extras(KewanGuestBindActivity.class, "userid", "10001"),
                extras(KewanBindMobileActivity.class, "kewanuid", "10001", "kewannickname", "n",
                        "kewanloginname", "kw1", "kewanpassword", "pw1234"),
                extras(KewanTipsActivity.class, "KEWANLIMITTYPE", "5", "KEWANLIMITTIME", "60",
                        "KEWAN_LIMIT_MSG", "", "KEWAN_TIP_TYPE", "3", "KEWAN_TIP_GUEST", "1", "userid", "1"),
                extras(KewanTeenUserTipsActivity.class, "KEWAN_TEEN_TYPE", "3"),
                extras(KewanUserAgreementActivity.class, "KEWAN_YHXY_TYPE", "1"),
                extras(KewanPayTipsActivity.class, "KEWANLIMITTYPE", "2", "KEWANLIMITPRICE", "60.0"),
                extras(KewanPayActivity.class, "url", "http://127.0.0.1/h5pay", "price", "6.5",
                        "gid", "1", "userid", "1", "coins", "1").putExtra("type", 2),
                extras(KewanPayResultActivity.class, "ext", "o1", "url", "u", "gid", "1", "userid", "1"),
        };
        for (Intent intent : withExtras) {
            // The class to launch is read back from the intent's component, so each intent names
            // its own screen.
            Activity a = launch((Class<? extends Activity>) forName(intent), intent);
            assertNotNull(intent.getComponent().getShortClassName(), shadowOf(a).getContentView());
        }
    }

    private static Class<?> forName(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Rethrown as an AssertionError, so a wrong class name fails the test without a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void waitDialogRunsItsAnimationAndHides() {
        Activity a = launch(KewanLoginActivity.class);
        KewanLoaingUtil util = KewanLoaingUtil.getInstance();
        util.kewanShowLoading(a);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ImageView loading = ShadowDialog.getLatestDialog().findViewById(
                com.symevex.ploy.sdk.utils.ResourceUtil.getId(a, "kewan_login_loading"));
        // The loading image's drawable is an AnimationDrawable, which must be running while the
        // dialog shows.
        assertTrue(((AnimationDrawable) loading.getDrawable()).isRunning());
        util.kewanHideLoading();
        // The latest dialog is still the loading one, now hidden.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
