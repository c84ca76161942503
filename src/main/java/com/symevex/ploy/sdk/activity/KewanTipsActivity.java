/*
 * Shows a notice that cannot be dismissed by back or outside touch, telling a player why they
 * cannot log in or pay, and decides whether confirming exits the app or only closes the notice.
 * onCreate reads the intent extras and the stored age type, then picks the text in this order: an
 * explicit message, a numbered tip via getGameTips, or an age-based tip via getMsg, which in turn
 * consults isLimitTime. The extras kept in fields are checked again in onClick to choose between
 * exit and close. A register button appears only for guest notices and hands the user id to the
 * guest binding screen.
 */
package com.symevex.ploy.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.symevex.ploy.sdk.base.KewanBaseActivity;
import com.symevex.ploy.sdk.utils.ResourceUtil;
import com.symevex.ploy.sdk.utils.SharePreferenceUtils;
import com.symevex.ploy.sdk.utils.XActivityUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class KewanTipsActivity extends KewanBaseActivity implements View.OnClickListener {
    int kewan_activity_tips, id_kewan_tv_qd, id_kewan_tv_register, id_kewan_tv_tips;
    TextView kewan_tv_qd, kewan_tv_register, kewan_tv_tips;
    /**
     * userid is filled from the intent and, when that is null or empty, from the stored "KEWANUID"
     * value; onClick forwards it to the binding screen.
     */
    String kewantiptype, msg, kewantime, kewanagetype, kewantipguest, userid = "";

    /**
     * tip1 to tip18 are selected by the numeric KEWAN_TIP_TYPE in getGameTips; tip2, tip5 and
     * tip10 are also chosen by getMsg from the age type.
     */
    String tip1 = "亲爱的玩家，您游客体验模式游戏时间今日已经超过1小时，根据游客体验模式登录规则，您将无法登录游戏。若要继续游戏需进行实名注册游戏账号。否则无法进入游戏，点击“确定”即可退出游戏。";
    String tip2 = "亲爱的玩家，您游客体验模式游戏时间今日已经超过1小时，根据游客体验模式登录规则，您无法登录游戏。若要继续游戏需进行实名注册游戏账号。请合理安排游戏时间，点击“确定”即可退出游戏";
    String tip3 = "很抱歉，您已在15天内体验过游客模式，根据游戏体验模式登录规则，您无法登录游戏。若要继续游戏需进行实名注册游戏账号，否则无法进入游戏。";
    String tip4 = "很抱歉，根据游戏充值相关规定，游客模式下系统不提供充值和付费消费服务。若想体验更多服务，请立即进行实名注册登录游戏。点击“确定”即可关闭当前页面。";
    String tip5 = "您暂时不能登录游戏，根据未成年游戏规定，您在每日22：00至次日8：00无法登录游戏。请合理安排游戏时间";
    String tip6 = "根据您的账号信息，您已被识别为未成年人，根据未成年 游戏规定，您在每日22：00至次日8：00无法登录游戏。请合理安排游戏时间，劳逸结合。点击“确定”即可退出游戏";
    String tip7 = "根据您的账号信息，您已被识别为未成年人，根据未成年 游戏规定，每日22：00至次日8：00无法登录游戏。您将于半小后无法登录游戏。请合理安排游戏时间，劳逸结合。";
    String tip8 = "亲爱的玩家，根据未成年防沉迷规定，今日游戏时长已达上限，您将无法登录游戏";
    String tip9 = "亲爱的玩家，根据未成年防沉迷规定，今日游戏时长已达上限，您将无法登录游戏";
    String tip10 = "您今日的游戏时间已经很长了，根据未成年游戏规定，您在一段时间内无法登录游戏，请合理安排游戏时间。";
    String tip11 = "亲爱的玩家，根据未成年防沉迷规定，今日游戏时长已达上限，您将无法登录游戏";
    String tip12 = "亲爱的玩家，根据未成年防沉迷规定，今日游戏时长已达上限，您将无法登录游戏";
    String tip13 = "您今日的游戏时间已经很长了，根据未成年游戏规定，您在一段时间内无法登录游戏。请合理安排游戏时间。";
    String tip14 = " 很抱歉，根据未成年游戏规定，由于您未满8周岁，系统不提供充值和付费消费服务。点击“确定”即可关闭当前页面。";
    String tip15 = "很抱歉，根据未成年游戏规定，9~15周岁的玩家，单次充值金额不得超过50元人民币。点击“确定”即可关闭当前页面。";
    String tip16 = "很抱歉，根据未成年游戏规定，9~15周岁的玩家，每月充值金额累计不得超过200元人民币。点击“确定”即可关闭当前页面。";
    String tip17 = " 很抱歉，根据未成年游戏规定，16~17周岁周岁的玩家，单次充值金额不得超过100元人民币。点击“确定”即可关闭当前页面。";
    String tip18 = "很抱歉，根据未成年游戏规定，16~17周岁的玩家，每月充值金额不得超过400元人民币。点击“确定”即可关闭当前页面。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        kewan_activity_tips = ResourceUtil.getLayoutId(this, "kewan_activity_tips");
        setContentView(kewan_activity_tips);
        setFinishOnTouchOutside(false);

        id_kewan_tv_qd = ResourceUtil.getId(this, "kewan_tv_qd");
        kewan_tv_qd = (TextView) findViewById(id_kewan_tv_qd);
        id_kewan_tv_register = ResourceUtil.getId(this, "kewan_tv_register");
        kewan_tv_register = (TextView) findViewById(id_kewan_tv_register);
        id_kewan_tv_tips = ResourceUtil.getId(this, "kewan_tv_tips");
        kewan_tv_tips = (TextView) findViewById(id_kewan_tv_tips);

        kewan_tv_qd.setOnClickListener(this);
        kewan_tv_register.setOnClickListener(this);


        kewanagetype = getIntent().getStringExtra("KEWANLIMITTYPE");
        kewantime = getIntent().getStringExtra("KEWANLIMITTIME");
        msg = getIntent().getStringExtra("KEWAN_LIMIT_MSG");
        kewantiptype = getIntent().getStringExtra("KEWAN_TIP_TYPE");
        kewantipguest = getIntent().getStringExtra("KEWAN_TIP_GUEST");
        userid = getIntent().getStringExtra("userid");
        if (userid == null || userid.equals("")) {
            userid = SharePreferenceUtils.getString(this, "KEWANUID", "");
        }

        if (kewantipguest != null && kewantipguest.equals("1")) {
            kewan_tv_register.setVisibility(View.VISIBLE);
        } else {
            kewan_tv_register.setVisibility(View.GONE);
        }

        // The stored "agetype" value, defaulting to "4", replaces the KEWANLIMITTYPE extra read
        // above, so only the stored value reaches getMsg.
        kewanagetype = SharePreferenceUtils.getString(this, "agetype", "4");


        // Priority is a non-empty message, then a tip number, then the age-based choice; onClick
        // checks the same message and tip fields when deciding whether to exit.
        if (msg != null && !msg.equals("")) {
            kewan_tv_tips.setText(msg);
        } else if (kewantiptype != null && !kewantiptype.equals("")) {
            // Any number outside 1 to 18 yields an empty string from getGameTips, so the notice
            // shows no text.
            kewan_tv_tips.setText(getGameTips(Integer.valueOf(kewantiptype)));
        } else {
            // getMsg returns null for age type "4"
            if (tip10.equals(getMsg(kewanagetype))) {
                Intent intent = new Intent(this, KewanTeenUserTipsActivity.class);
                intent.putExtra("KEWAN_TEEN_TYPE", "4");
                startActivity(intent);
                XActivityUtils.getInstance().popActivity(this);
            } else {
                kewan_tv_tips.setText(getMsg(kewanagetype));
            }
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key, together with setFinishOnTouchOutside(false), leaves the two
        // buttons as the only way to close the notice.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == id_kewan_tv_register) {
            Intent intent = new Intent(this, KewanGuestBindActivity.class);
            intent.putExtra("userid", userid);
            startActivity(intent);
            XActivityUtils.getInstance().popActivity(this);
        } else if (v.getId() == id_kewan_tv_qd) {

            // exit() on XActivityUtils runs when the limit time is "0" or the text came from a
            // message or tip number; for age-based text only popActivity runs, and popActivity
            // follows in every case.
            if (kewantime != null && kewantime.equals("0")) {
                XActivityUtils.getInstance().exit();
            } else if (msg != null && !msg.equals("")) {
                XActivityUtils.getInstance().exit();
            } else if (kewantiptype != null && !kewantiptype.equals("")) {
                XActivityUtils.getInstance().exit();
            }
            XActivityUtils.getInstance().popActivity(this);
        }
    }


    /**
     * Maps 1 to 18 onto tip1 to tip18, so type 14 returns tip14; any other number leaves the
     * initial empty string.
     */
    private String getGameTips(int type) {
        String _msg = "";
        switch (type) {
            case 1:
                _msg = tip1;
                break;
            case 2:
                _msg = tip2;
                break;
            case 3:
                _msg = tip3;
                break;
            case 4:
                _msg = tip4;
                break;
            case 5:
                _msg = tip5;
                break;
            case 6:
                _msg = tip6;
                break;
            case 7:
                _msg = tip7;
                break;
            case 8:
                _msg = tip8;
                break;
            case 9:
                _msg = tip9;
                break;
            case 10:
                _msg = tip10;
                break;
            case 11:
                _msg = tip11;
                break;
            case 12:
                _msg = tip12;
                break;
            case 13:
                _msg = tip13;
                break;
            case 14:
                _msg = tip14;
                break;
            case 15:
                _msg = tip15;
                break;
            case 16:
                _msg = tip16;
                break;
            case 17:
                _msg = tip17;
                break;
            case 18:
                _msg = tip18;
                break;
        }
        return _msg;
    }


    /**
     * Reports whether the current time in GMT+8 lies in the night window. Formatting and reparsing
     * as HH:mm:ss puts now on the same base day as the bounds, so only time of day is compared,
     * and the lenient parse turns "24:00:00" into midnight of the following day. Because after and
     * before are strict, 22:30 gives true while exactly 08:00, 22:00 or 00:00 give false. A parse
     * failure is printed and reported as false.
     */
    private Boolean isLimitTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8")); //设置时区
        try {
            String nowTime = sdf.format(new Date()); //获取当前时间

            Date nowDate = sdf.parse(nowTime);
            Date date1 = sdf.parse("00:00:00");
            Date date2 = sdf.parse("8:00:00");

            Date date3 = sdf.parse("22:00:00");
            Date date4 = sdf.parse("24:00:00");


            if (nowDate.after(date1) && nowDate.before(date2)) {
                return true;
            } else if (nowDate.after(date3) && nowDate.before(date4)) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Age types "1" to "3" get tip5 at night and tip10 otherwise, "5" gets tip5 at night and tip2
     * otherwise, "4" gives null and any other value gives "". type must be non-null because equals
     * is called on it; onCreate passes the stored value, which defaults to "4".
     */
    private String getMsg(String type) {
        String msg = "";
        if (type.equals("1")) {
            if (isLimitTime()) {
                msg = tip5;
            } else {
                msg = tip10;
            }
        } else if (type.equals("2")) {
            if (isLimitTime()) {
                msg = tip5;
            } else {
                msg = tip10;
            }
        } else if (type.equals("3")) {
            if (isLimitTime()) {
                msg = tip5;
            } else {
                msg = tip10;
            }
        } else if (type.equals("4")) {
            msg = null;
        } else if (type.equals("5")) {
            if (isLimitTime()) {
                msg = tip5;
            } else {
                msg = tip2;
            }
        }
        return msg;
    }
}
