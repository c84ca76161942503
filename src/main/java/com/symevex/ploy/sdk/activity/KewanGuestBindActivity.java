/*
 * Runs a three-step screen that turns a guest account into a phone-bound one: a real-name check,
 * then phone plus SMS code, then password and bind. onClick validates input locally and starts
 * OkHttp requests through KeWanPloyHttp. Their callbacks run off the main thread, so they post
 * numbered messages to the handler, which shows toasts, switches the visible step panel or ends
 * the flow. Fields carry state between steps: the ID check stores a birth string in agetime, and
 * the bind request sends it with the phone, code, password and guest uid. When a bind succeeds,
 * the account is saved to the local database, the tracked activities are popped and the login
 * screen opens.
 */
package com.symevex.ploy.sdk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.symevex.ploy.sdk.app.KewanPlaySDK;
import com.symevex.ploy.sdk.base.KewanBaseActivity;
import com.symevex.ploy.sdk.base.MyBaseProgressCallbackImpl;
import com.symevex.ploy.sdk.bean.AccountBean;
import com.symevex.ploy.sdk.bean.BaseResult;
import com.symevex.ploy.sdk.bean.IDCheckBean;
import com.symevex.ploy.sdk.bean.YzmBean;
import com.symevex.ploy.sdk.network.KeWanPloyHttp;
import com.symevex.ploy.sdk.utils.KeWanDbUtils;
import com.symevex.ploy.sdk.utils.KewanAssetsUtils;
import com.symevex.ploy.sdk.utils.ResourceUtil;
import com.symevex.ploy.sdk.utils.SDKTools;
import com.symevex.ploy.sdk.utils.SharePreferenceUtils;
import com.symevex.ploy.sdk.utils.XActivityUtils;
import com.symevex.ploy.sdk.utils.XStringPars;
import com.symevex.ploy.sdk.view.CustomDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 游客转正
 */
public class KewanGuestBindActivity extends KewanBaseActivity implements View.OnClickListener {
    //手机|姓名|身份证|密码
    EditText edittext_phone,edittext_idname,edittext_idnumber,edittext_password,edittext_code;
    /**
     * View ids are looked up by resource name through ResourceUtil at runtime, and onClick
     * compares the clicked view's id against these stored values.
     */
    int id_edittext_phone,id_edittext_idname,id_edittext_idnumber,id_edittext_password,id_edittext_code,id_kewan_tv_next1,id_kewan_tv_next2,id_kewan_tv_step1,id_kewan_tv_step2,id_kewan_tv_step3;
    ImageView iv_delete;
    /**
     * Tracks whether each password field is visible; each click on its eye icon flips the flag
     * after swapping the icon and the transformation.
     */
    private Boolean showPassword = false,showPassword2=false;
    int iv_hide_pwd,iv_hide_pwd2;
    ImageView kewan_iv_hide_pwd,kewan_iv_hide_pwd2;
    int id_tv_getcode, id_tv_register, id_iv_delete,id_kewan_activity_newregister,id_kewan_ll_step1,id_kewan_ll_step2,id_kewan_ll_step3,id_kewan_register_ll,id_kewan_edittext_password2;
    TextView tv_getcode, tv_register,kewan_tv_next1,kewan_tv_next2,kewan_tv_step1,kewan_tv_step2,kewan_tv_step3;
    LinearLayout kewan_ll_step1,kewan_ll_step2,kewan_ll_step3,kewan_register_ll;
    EditText kewan_edittext_password2;
    /**
     * Local database handle, used only when a bind succeeds, to save the bound phone and password.
     */
    DbManager dbManager;
    /**
     * Resend countdown for the SMS code button, started only when the code request reports
     * success.
     */
    public TimeCount mTime;
    /**
     * Form values copied from the inputs at click time; the handler's success branches read phone
     * and pwd from here, so they hold whatever was last captured rather than a fresh read of the
     * views.
     */
    String phone, pwd,checkpwd,code,idname,idnumber;
    /**
     * uid is the guest account being bound; agetime stays empty until the ID check succeeds and
     * then holds the birth string sent with the bind.
     */
    String uid="",type="",gameId="",agetime="";
    AnimationDrawable animationDrawable;
    /**
     * Wait dialog shown during the ID check; it is created lazily and set back to null once a
     * response or failure arrives, so the next check builds a new one.
     */
    public CustomDialog logDialog = null;
    TextView kewan_tv_yhxy,kewan_tv_ysxy; int id_kewan_tv_yhxy,id_kewan_tv_ysxy;
    /**
     * Builds the screen: binds every view by resource name, makes this activity the single click
     * listener, prepares the database and countdown, resolves the guest uid and shows step one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id_kewan_activity_newregister = ResourceUtil.getLayoutId(this, "kewan_activity_newregister");
        setContentView(id_kewan_activity_newregister);
        // Registering with XActivityUtils lets the close icon, the back key and a successful bind
        // remove this screen through the same shared stack.
        XActivityUtils.getInstance().pushActivity(this);
        // Touches outside the window do not close it, so the flow is left only through the close
        // icon, the back key or a finished bind.
        setFinishOnTouchOutside(false);

        id_edittext_phone = ResourceUtil.getId(this, "kewan_edittext_phone");
        edittext_phone = (EditText) findViewById(id_edittext_phone);
        id_edittext_idname = ResourceUtil.getId(this, "kewan_edittext_name");
        edittext_idname = (EditText) findViewById(id_edittext_idname);
        id_edittext_idnumber = ResourceUtil.getId(this, "kewan_edittext_id");
        edittext_idnumber = (EditText) findViewById(id_edittext_idnumber);
        id_edittext_password = ResourceUtil.getId(this, "kewan_edittext_password");
        edittext_password = (EditText) findViewById(id_edittext_password);
        id_edittext_code = ResourceUtil.getId(this, "kewan_edittext_code");
        edittext_code = (EditText) findViewById(id_edittext_code);

        id_iv_delete = ResourceUtil.getId(this, "kewan_iv_delete");
        iv_delete = (ImageView) findViewById(id_iv_delete);
        id_tv_getcode = ResourceUtil.getId(this, "kewan_tv_getcode");
        tv_getcode = (TextView) findViewById(id_tv_getcode);
        id_tv_register = ResourceUtil.getId(this, "kewan_tv_register");
        tv_register = (TextView) findViewById(id_tv_register);

        iv_hide_pwd = ResourceUtil.getId(this, "kewan_iv_hide_pwd");
        kewan_iv_hide_pwd = (ImageView) findViewById(iv_hide_pwd);
        iv_hide_pwd2 = ResourceUtil.getId(this, "kewan_iv_hide_pwd2");
        kewan_iv_hide_pwd2 = (ImageView) findViewById(iv_hide_pwd2);
        id_kewan_ll_step1 = ResourceUtil.getId(this, "kewan_ll_step1");
        kewan_ll_step1 = (LinearLayout) findViewById(id_kewan_ll_step1);
        id_kewan_ll_step2 = ResourceUtil.getId(this, "kewan_ll_step2");
        kewan_ll_step2 = (LinearLayout) findViewById(id_kewan_ll_step2);
        id_kewan_ll_step3 = ResourceUtil.getId(this, "kewan_ll_step3");
        kewan_ll_step3 = (LinearLayout) findViewById(id_kewan_ll_step3);
        id_kewan_edittext_password2 = ResourceUtil.getId(this, "kewan_edittext_password2");
        kewan_edittext_password2 = (EditText) findViewById(id_kewan_edittext_password2);

        id_kewan_tv_next1 = ResourceUtil.getId(this, "kewan_tv_next1");
        kewan_tv_next1 = (TextView) findViewById(id_kewan_tv_next1);
        id_kewan_tv_next2 = ResourceUtil.getId(this, "kewan_tv_next2");
        kewan_tv_next2 = (TextView) findViewById(id_kewan_tv_next2);
        id_kewan_tv_step1 = ResourceUtil.getId(this, "kewan_tv_step1");
        kewan_tv_step1= (TextView) findViewById(id_kewan_tv_step1);
        id_kewan_tv_step2 = ResourceUtil.getId(this, "kewan_tv_step2");
        kewan_tv_step2= (TextView) findViewById(id_kewan_tv_step2);
        id_kewan_tv_step3 = ResourceUtil.getId(this, "kewan_tv_step3");
        kewan_tv_step3= (TextView) findViewById(id_kewan_tv_step3);
        id_kewan_tv_yhxy = ResourceUtil.getId(this, "kewan_tv_yhxy");
        kewan_tv_yhxy = (TextView) findViewById(id_kewan_tv_yhxy);
        id_kewan_tv_ysxy=ResourceUtil.getId(this,"kewan_tv_ysxy");
        kewan_tv_ysxy= (TextView) findViewById(id_kewan_tv_ysxy);
        id_kewan_register_ll = ResourceUtil.getId(this, "kewan_register_ll");
        kewan_register_ll = (LinearLayout) findViewById(id_kewan_register_ll);

        tv_getcode.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        kewan_iv_hide_pwd.setOnClickListener(this);
        kewan_iv_hide_pwd2.setOnClickListener(this);
        kewan_tv_next1.setOnClickListener(this);
        kewan_tv_next2.setOnClickListener(this);
        kewan_tv_yhxy.setOnClickListener(this);
        kewan_tv_ysxy.setOnClickListener(this);

        // The database handle is fetched once here and reused by the bind-success branch of the
        // handler.
        dbManager = KeWanDbUtils.getDaoImpl(this);
        // Both values are in milliseconds: 60000 in total with a tick every 1000, giving 60 ticks
        // of one second each.
        mTime = new TimeCount(60000, 1000);
        type = KewanAssetsUtils.getType(this);
        gameId = KewanAssetsUtils.getGame(this);
        // The uid comes from the "userid" extra first; if that is missing or empty, the value
        // stored under KEWANUID in shared preferences is used, defaulting to an empty string.
        uid=getIntent().getStringExtra("userid");
        if (uid == null || uid.equals("")) {
            uid = SharePreferenceUtils.getString(this, "KEWANUID", "");
        }

        // Initial state: only the real-name panel is visible, its step label is white and the
        // later labels keep the blue color.
        kewan_ll_step1.setVisibility(View.VISIBLE);
        kewan_ll_step2.setVisibility(View.GONE);
        kewan_ll_step3.setVisibility(View.GONE);
        kewan_tv_step1.setTextColor(Color.WHITE);
        kewan_tv_step2.setTextColor(Color.parseColor("#0079fe"));
        kewan_tv_step3.setTextColor(Color.parseColor("#0079fe"));
    }

    /**
     * Dispatches every click by comparing the view id with the ids resolved in onCreate; each
     * branch reads the inputs it needs afresh.
     */
    @Override
    public void onClick(View view) {
        // Get-code button: the phone must be non-empty and pass isMobileNO before a request is
        // triggered.
        if (view.getId() == id_tv_getcode) {
            phone = edittext_phone.getText().toString().trim();
            if (phone.isEmpty()) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            } else {
                if (!XStringPars.isMobileNO(phone)) {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    // The code request itself runs from the handler's message 1; no text is
                    // attached, so the handler's toast step receives null and shows nothing.
                    handler.sendEmptyMessage(1);
                }
            }
        }else if (view.getId() == id_tv_register) {//注册
            // Bind button: checks run in this order and stop at the first failure: passwords
            // match, phone format, code non-empty, password format, network available.
            phone = edittext_phone.getText().toString().trim();
            pwd = edittext_password.getText().toString().trim();
            checkpwd= kewan_edittext_password2.getText().toString().trim();
            code= edittext_code.getText().toString().trim();
            // Both entries are compared after trimming, so values that differ only in surrounding
            // spaces count as equal.
            if (!checkpwd.equals(pwd)){
                Toast.makeText(KewanPlaySDK.getInstance().getContext(), "两次输入的密码不一致", Toast.LENGTH_LONG).show();
                return;
            }
            if (XStringPars.isMobileNO(phone)) {
                if (!code.equalsIgnoreCase("")){
                    if (XStringPars.isCorrectPwd(pwd)) {
                        if (!SDKTools.isNetworkAvailable(KewanPlaySDK.getInstance().getContext())) {
                            Toast.makeText(KewanPlaySDK.getInstance().getContext(), "没用可用网络，请检查网络设置", Toast.LENGTH_LONG).show();
                            return;
                        }
                        try {
                            // Binds the guest uid to the phone and password, passing the SMS code
                            // and the birth string saved by the ID check; if agetime was never
                            // set, it is sent empty.
                            KeWanPloyHttp.newGuestBind(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    handler.sendMessage(handler.obtainMessage(3, "服务器跑丢了，请稍后再试....."));
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // A body that fails to parse leaves resul null, so only the
                                    // error toast is posted and the success path is skipped.
                                    BaseResult resul = null;
                                    try {
                                        resul = new Gson().fromJson(response.body().string(), BaseResult.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        handler.sendMessage(handler.obtainMessage(3, "服务器跑丢了，请稍后再试....."));
                                    }
                                    if (resul != null) {
                                        // Code 100 is the success value every response on this
                                        // screen is tested against; any other code shows the
                                        // server's msg.
                                        if (resul.getCode()==100){
                                            // agetime is read as a yyyyMMdd date; a parse error is
                                            // printed and leaves date null.
                                            SimpleDateFormat sft = new SimpleDateFormat("yyyyMMdd");
                                            Date date = null;
                                            try {
                                                date = sft.parse(agetime);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // An age under 18 opens the teen tips screen with type
                                            // "3"; the success message below is still posted
                                            // afterwards.
                                            if(getAgeByBirth(date) <18){
                                                Intent intent = new Intent(KewanGuestBindActivity.this, KewanTeenUserTipsActivity.class);
                                                intent.putExtra("KEWAN_TEEN_TYPE","3");
                                                startActivity(intent);

                                            }
                                            // Message 5 carries the result to the main thread,
                                            // where the account is saved and the flow ends.
                                            handler.sendMessage(handler.obtainMessage(5, resul));
                                        }else {
                                            handler.sendMessage(handler.obtainMessage(3, resul.getMsg()));
                                        }
                                    }
                                }
                            },phone,code,pwd,uid,agetime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(this, "密码限数字、英文字母,6-12位字符", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == id_iv_delete) {
            // The close icon removes this activity through the shared activity stack.
            XActivityUtils.getInstance().popActivity(this);
        }else if (view.getId() ==iv_hide_pwd){
            // When the password is visible, the field switches back to masked characters and the
            // hide icon; otherwise it shows plain text with the show icon.
            if (showPassword) {
                int v_hide_pwd = ResourceUtil.getDrawableId(this, "kewan_iv_hide_pwd");
                kewan_iv_hide_pwd.setImageResource(v_hide_pwd);
                edittext_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Changing the transformation resets the cursor, so it is moved back to the end of
                // the current text.
                edittext_password.setSelection(edittext_password.getText().toString().length());
                showPassword = !showPassword;
            } else {
                int v_show_pwd = ResourceUtil.getDrawableId(this, "kewan_iv_show_pwd");
                kewan_iv_hide_pwd.setImageResource(v_show_pwd);
                edittext_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                edittext_password.setSelection(edittext_password.getText().toString().length());
                showPassword = !showPassword;
            }
        }else if (view.getId() ==this.iv_hide_pwd2){
            // Same toggle for the confirm-password field, tracked by its own flag so the two
            // fields switch independently.
            if (showPassword2) {
                int v_hide_pwd2 = ResourceUtil.getDrawableId(this, "kewan_iv_hide_pwd");
                kewan_iv_hide_pwd2.setImageResource(v_hide_pwd2);
                kewan_edittext_password2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                kewan_edittext_password2.setSelection(kewan_edittext_password2.getText().toString().length());
                showPassword2 = !showPassword2;
            } else {
                int v_show_pwd2 = ResourceUtil.getDrawableId(this, "kewan_iv_show_pwd");
                kewan_iv_hide_pwd2.setImageResource(v_show_pwd2);
                kewan_edittext_password2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                kewan_edittext_password2.setSelection(kewan_edittext_password2.getText().toString().length());
                showPassword2 = !showPassword2;
            }
        }  else if (view.getId() == id_kewan_tv_next1) {
            // Step one "next": the name and ID number must both be non-empty; their format is left
            // to the server check.
            idname = edittext_idname.getText().toString().trim();
            if (idname.isEmpty()) {
                Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
            } else {
                idnumber = edittext_idnumber.getText().toString().trim();
                if (idnumber.isEmpty()) {
                    Toast.makeText(this, "请输入身份证", Toast.LENGTH_SHORT).show();
                } else {
                    // The wait dialog is built on first use, or again after an earlier response
                    // set it to null.
                    if (logDialog == null) {
                        int kewan_mystyle = ResourceUtil.getStyleId(this, "kewan_mystyle");
                        int kewan_layout_wait = ResourceUtil.getLayoutId(this, "kewan_layout_wait");
                        logDialog = new CustomDialog(this, kewan_mystyle, kewan_layout_wait);
                        logDialog.setCanceledOnTouchOutside(false);
                    }
                    if (logDialog != null && !logDialog.isShowing()) {
                        logDialog.show();
                    }
                    //载入logDialog自定义动画
                    ImageView imageView = (ImageView) logDialog.findViewById(ResourceUtil.getId(this, "kewan_login_loading"));
                    // The loading image is switched to the animation_list drawable and started;
                    // the cast requires that drawable to be an AnimationDrawable.
                    imageView.setImageResource(ResourceUtil.getDrawableId(this, "animation_list"));
                    animationDrawable = (AnimationDrawable) imageView.getDrawable();
                    if (animationDrawable != null) {
                        animationDrawable.start();
                    }

                    // Sends the ID number and name for the real-name check; the failure path and
                    // the response path both stop the animation and drop the dialog before
                    // reporting.
                    KeWanPloyHttp.getIdCheck(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if (logDialog != null) {
                                if (animationDrawable != null) {
                                    animationDrawable.stop();
                                }
                                logDialog.dismiss();
                                logDialog = null;
                            }
                            handler.sendMessage(handler.obtainMessage(3, "服务器跑丢了，请稍后再试....."));
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (logDialog != null) {
                                if (animationDrawable != null) {
                                    animationDrawable.stop();
                                }
                                logDialog.dismiss();
                                logDialog = null;
                            }
                            IDCheckBean resul = null;
                            try {
                                resul = new Gson().fromJson(response.body().string(), IDCheckBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (resul != null) {
                                // A successful check passes the whole IDCheckBean to message 4,
                                // which advances to step two and stores its info as the birth
                                // string.
                                if (resul.getCode() == 100) {
                                    handler.sendMessage(handler.obtainMessage(4, resul));
                                }else {
                                    handler.sendMessage(handler.obtainMessage(3, resul.getMsg()));
                                }
                            }
                        }
                    },idnumber,idname);
                }
            }
        } else if (view.getId() ==id_kewan_tv_next2){
            // Step two "next": the phone and code must be present and the phone valid before the
            // code is verified on the server.
            code= edittext_code.getText().toString().trim();
            phone=edittext_phone.getText().toString().trim();
            if (phone.isEmpty()) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            }else if (code.isEmpty()){
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            } else if (!XStringPars.isMobileNO(phone)) {
                Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            } else {
                // The callback is built on a progress-aware base that takes the activity;
                // super.onSuccess runs first so the base class handles the result before the step
                // changes.
                KeWanPloyHttp.getcheckcode(new MyBaseProgressCallbackImpl<BaseResult>(this){
                    @Override
                    public void onSuccess(BaseResult resul) {
                        super.onSuccess(resul);
                        if(resul != null){
                            if (resul.getCode() == 100) {
                                Toast.makeText(KewanGuestBindActivity.this, resul.getMsg(),Toast.LENGTH_SHORT).show();
                                // On success the password panel of step three is shown, the
                                // container gets the step-three background and all three labels
                                // turn white.
                                if (!KewanGuestBindActivity.this.code.equalsIgnoreCase("")){
                                    int id_kewan_ic_step3_2 = ResourceUtil.getDrawableId(KewanGuestBindActivity.this, "kewan_ic_step3_2");
                                    kewan_register_ll.setBackgroundResource(id_kewan_ic_step3_2);
                                    kewan_ll_step1.setVisibility(View.GONE);
                                    kewan_ll_step2.setVisibility(View.GONE);
                                    kewan_ll_step3.setVisibility(View.VISIBLE);
                                    kewan_tv_step1.setTextColor(Color.WHITE);
                                    kewan_tv_step2.setTextColor(Color.WHITE);
                                    kewan_tv_step3.setTextColor(Color.WHITE);
                                }
                            }else {
                                Toast.makeText(KewanGuestBindActivity.this, resul.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                },phone,code);
            }
        } else if (view.getId() ==id_kewan_tv_yhxy){
            // Both agreement links open the same screen and choose the document by
            // KEWAN_YHXY_TYPE: "1" here, "2" for the other link.
            Intent intent = new Intent(KewanGuestBindActivity.this, KewanUserAgreementActivity.class);
            intent.putExtra("KEWAN_YHXY_TYPE","1");
            startActivity(intent);
        }else  if (view.getId()==id_kewan_tv_ysxy){
            Intent intent = new Intent(KewanGuestBindActivity.this, KewanUserAgreementActivity.class);
            intent.putExtra("KEWAN_YHXY_TYPE","2");
            startActivity(intent);
        }
    }
    /**
     * Returns whole years between birthday and now, subtracting one when the current month and day
     * have not yet reached the birth month and day. Example: year difference 18, current month
     * index 4, day 10, birth month index 4, day 20: the months match and 10 < 20, so the age
     * becomes 17; with a current day of 20 it stays 18.
     */
    public static int getAgeByBirth(Date birthday) {
        //获取当前系统时间
        Calendar cal = Calendar.getInstance();
        //出生时间
        Calendar bir = Calendar.getInstance();
        // setTime needs a non-null date, so a null birthday fails here before any comparison.
        bir.setTime(birthday);
        //当前时间小于出生时间，抛异常
        if (cal.before(birthday)) {
            throw new IllegalArgumentException(
                    "The birthday is before Now,It's unbelievable");
        }
        //当前年，月，日
        int yearNow = cal.get(Calendar.YEAR);
        // Calendar months are zero-based on both sides, so comparing them directly stays
        // consistent.
        int monthNow=cal.get(Calendar.MONTH);
        int dayNow=cal.get(Calendar.DAY_OF_MONTH);

        //获取出生年月日
        int yearBirth=bir.get(Calendar.YEAR);
        int monthBirth=bir.get(Calendar.MONTH);
        int dayBirth=bir.get(Calendar.DAY_OF_MONTH);

        //年龄 = 当前年-出生年
        int age=yearNow-yearBirth;

        //月份<=出生的月：
        if (monthNow<=monthBirth) {
            //月份==出生的月  ：
            if (monthNow==monthBirth) {
                //天数<出生时的天
                if(dayNow<dayBirth){
                    // Same month but the day is not reached yet, so this year's birthday is still
                    // ahead.
                    age--;
                }
            }else {
                //出生月份>当前月份
                age--;
            }
        }

        return age;
    }

    //计时器
    class TimeCount extends CountDownTimer {
        //参数 总共的时间，和计时的时间间隔
        public TimeCount(long millisInFuture, long countDownInterval) {
            // Both arguments are in milliseconds and go straight to CountDownTimer.
            super(millisInFuture, countDownInterval);
        }

        /**
         * Each tick keeps the button unclickable and gray and shows the remaining whole seconds;
         * integer division turns 59400 ms into "59S".
         */
        @Override
        public void onTick(long millisUntilFinished) {
            //这里进行UI控件的更新
            tv_getcode.setClickable(false); //防止重复点击
            int id_bg_getcode_gray = ResourceUtil.getDrawableId(KewanGuestBindActivity.this, "kewan_bg_getcode_gray");
            tv_getcode.setBackgroundResource(id_bg_getcode_gray);
            tv_getcode.setText(millisUntilFinished / 1000 + "S");
        }

        /**
         * After the countdown the normal background and the re-fetch label return, and the button
         * accepts clicks again.
         */
        @Override
        public void onFinish() {
            //完成后更新UI
            int id_bg_getcode = ResourceUtil.getDrawableId(KewanGuestBindActivity.this, "kewan_bg_getcode");
            tv_getcode.setBackgroundResource(id_bg_getcode);
            tv_getcode.setText("重新获取");
            tv_getcode.setClickable(true);//可以重新点击
        }
    }
    String str = "";
    /**
     * The handler is created on the thread that constructs the activity, the main thread, so
     * handleMessage runs there and may touch views. It uses these codes: 1 requests the SMS code,
     * 3 shows a toast, 4 means the ID check passed, 5 means the bind succeeded.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Message 1 starts the SMS request for the phone stored by the get-code click.
            if (msg.what == 1) {
                try {
                    String tipsMgs =(String) msg.obj;
                    handler.sendMessage(handler.obtainMessage(3, tipsMgs));
                    KeWanPloyHttp.getCode(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            handler.sendMessage(handler.obtainMessage(3, "服务器跑丢了，请稍后再试....."));
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            YzmBean resul = null;
                            try {
                                resul = new Gson().fromJson(response.body().string(), YzmBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (resul != null) {
                                if (resul.getCode() == 100) {
                                    // The countdown starts only after the server confirms the code
                                    // was sent, so a failed request leaves the button clickable.
                                    mTime.start();
                                    handler.sendMessage(handler.obtainMessage(3, "短信已发送"));
                                } else {
                                    handler.sendMessage(handler.obtainMessage(3, resul.getMsg()));
                                }
                            }
                        }
                    }, phone);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 3) {
                // Message 3 is the single place where toasts from background callbacks appear; a
                // null text is ignored.
                String tipsMgs = (String) msg.obj;
                if (tipsMgs == null) {
                    return;
                }
                Toast.makeText(KewanGuestBindActivity.this, tipsMgs, Toast.LENGTH_SHORT).show();
            }else if (msg.what == 4) {
                //身份验证成功
                try {
                    // Message 4 switches to the phone step with its background, turns the first
                    // two labels white and keeps the check's info for the age check and the bind
                    // request.
                    IDCheckBean resul = (IDCheckBean) msg.obj;
                    int id_kewan_ic_step2_2 = ResourceUtil.getDrawableId(KewanGuestBindActivity.this, "kewan_ic_step2_2");
                    kewan_register_ll.setBackgroundResource(id_kewan_ic_step2_2);
                    kewan_ll_step1.setVisibility(View.GONE);
                    kewan_ll_step2.setVisibility(View.VISIBLE);
                    kewan_ll_step3.setVisibility(View.GONE);
                    kewan_tv_step1.setTextColor(Color.WHITE);
                    kewan_tv_step2.setTextColor(Color.WHITE);
                    kewan_tv_step3.setTextColor(Color.parseColor("#0079fe"));
                    // agetime holds this info until the bind response parses it as yyyyMMdd.
                    agetime=resul.getInfo();
                    handler.sendMessage(handler.obtainMessage(3, "身份验证成功"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (msg.what == 5) {
                //注册成功
                try {
                    // Message 5 records the bound account locally: uid as the id, the phone and
                    // password captured at the bind click, and the current time.
                    AccountBean accountBean = new AccountBean();
                    // uid is parsed as an int here, so it must hold a decimal number.
                    accountBean.setId(Integer.parseInt(uid));
                    accountBean.setPhone(phone);
                    accountBean.setPassword(pwd);
                    accountBean.setSaveTime(System.currentTimeMillis());
                    if (accountBean != null) {
                        // saveOrUpdate writes a new row or updates the stored one with the same
                        // id.
                        dbManager.saveOrUpdate(accountBean);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // The toast is queued before the activities are popped, so it still appears while
                // the login screen opens.
                handler.sendMessage(handler.obtainMessage(3, "注册成功"));
                // Every activity on the shared stack is popped, including this one, before the
                // login screen starts.
                XActivityUtils.getInstance().popAllActivity();
                KewanGuestBindActivity.this.startActivity(new Intent(KewanGuestBindActivity.this, KewanLoginActivity.class));
            }
        }
    };
    /**
     * Cancelling the countdown stops further ticks from updating the button of a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTime.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key pops this activity from the shared stack, and the event still reaches the
        // default handling below.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            XActivityUtils.getInstance().popActivity(KewanGuestBindActivity.this);
        }
        return super.onKeyDown(keyCode, event);
    }
}
