/*
 * Checks the rules the sign-in code uses, without any screen: the phone and password formats, how
 * saved accounts are stored and ordered, that popping an activity can be repeated, and that a
 * missing MEID reads as an empty string.
 */
package com.symevex.ploy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.symevex.ploy.sdk.activity.KewanTipsActivity;
import com.symevex.ploy.sdk.bean.AccountBean;
import com.symevex.ploy.sdk.utils.DeviceIDUtil;
import com.symevex.ploy.sdk.utils.KeWanDbUtils;
import com.symevex.ploy.sdk.utils.XActivityUtils;
import com.symevex.ploy.sdk.utils.XStringPars;

import org.junit.Test;
import org.xutils.DbManager;

/** The rules the sign-in screens rest on. */
public class RulesTest extends SdkTestBase {

    @Test
    public void mobileNumbersAndPasswords() {
        // Eleven digits starting 13 pass. A 12 prefix, ten digits and an empty string fail.
        assertTrue(XStringPars.isMobileNO("13800138000"));
        assertFalse(XStringPars.isMobileNO("12800138000"));
        assertFalse(XStringPars.isMobileNO("1380013800"));
        assertFalse(XStringPars.isMobileNO(""));
        // Passwords of 6 to 18 characters with no space pass; lengths 5 and 19, and a space, fail.
        assertTrue(XStringPars.isCorrectPwd("abc123"));
        assertTrue(XStringPars.isCorrectPwd("abcdef123456789012"));
        assertFalse(XStringPars.isCorrectPwd("abc12"));
        assertFalse(XStringPars.isCorrectPwd("abcdef1234567890123"));
        assertFalse(XStringPars.isCorrectPwd("abc 123"));
    }

    /** Ids come from the server: saving a new id inserts a row, saving it again replaces it. */
    @Test
    public void savedAccountsByServerIdNewestFirst() throws Exception {
        DbManager db = KeWanDbUtils.getDaoImpl(app());
        // The third save reuses id 10001, so it replaces the first row. Two rows remain, and with
        // saveTime descending, 10001 at 5000 comes before 10002 at 3000.
        db.saveOrUpdate(account(10001, "13800000001", 1000));
        db.saveOrUpdate(account(10002, "13800000002", 3000));
        db.saveOrUpdate(account(10001, "13800000001", 5000));
        java.util.List<AccountBean> saved = db.selector(AccountBean.class).orderBy("saveTime", true).findAll();
        assertEquals(2, saved.size());
        assertEquals("13800000001", saved.get(0).getPhone());
        assertEquals("13800000002", saved.get(1).getPhone());
    }

    private static AccountBean account(int id, String phone, long time) {
        AccountBean bean = new AccountBean();
        bean.setId(id);
        bean.setPhone(phone);
        bean.setPassword("abc123");
        bean.setSaveTime(time);
        return bean;
    }

    /** The tips screens close themselves through popActivity without ever being pushed. */
    @Test
    public void popClosesAnActivityNeverPushedAndRepeatsHarmlessly() {
        Activity a = launch(KewanTipsActivity.class);
        // The second pop must not throw, and the screen still ends up finishing.
        XActivityUtils.getInstance().popActivity(a);
        XActivityUtils.getInstance().popActivity(a);
        assertTrue(a.isFinishing());
    }

    /** An empty MEID must be "" so that the callers fall back to getMeid. */
    @Test
    public void absentMeidIsEmptyNotNull() {
        // Under Robolectric there is no MEID to read, so the empty string is what comes back.
        assertEquals("", DeviceIDUtil.getMEID(app()));
    }
}
