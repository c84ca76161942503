/*
 * Screen for binding a phone number to an account whose uid and credentials arrive as intent
 * extras, and then logging in. "Get code" requests an SMS code and starts a 60-second TimeCount
 * that locks the button. "Register" validates the phone, code and password, then calls
 * kewanBinding. On success it stores the account in the xUtils database and calls toLogin. "No
 * bind" skips binding and logs in with the passed-in credentials. toLogin shows a waiting dialog
 * and calls oneLogin with an OkHttp Callback, whose outcome goes through handler as message 1
 * (success) or 3 (failure) to KewanPlaySDK.onLoginResult.
 */
package com.symevex.ploy.sdk.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.symevex.ploy.sdk.app.KewanPlaySDK;
import com.symevex.ploy.sdk.base.MyBaseProgressCallbackImpl;
import com.symevex.ploy.sdk.bean.AccountBean;
import com.symevex.ploy.sdk.bean.BaseResult;
import com.symevex.ploy.sdk.bean.NewLoginBean;
import com.symevex.ploy.sdk.bean.YzmBean;
import com.symevex.ploy.sdk.network.KeWanPloyHttp;
import com.symevex.ploy.sdk.utils.KeWanDbUtils;
import com.symevex.ploy.sdk.utils.KewanAssetsUtils;
import com.symevex.ploy.sdk.utils.ResourceUtil;
import com.symevex.ploy.sdk.utils.SDKTools;
import com.symevex.ploy.sdk.utils.XActivityUtils;
import com.symevex.ploy.sdk.utils.XStringPars;
import com.symevex.ploy.sdk.view.CustomDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class KewanBindMobileActivity extends Activity implements View.OnClickListener {
    /**
     * Layout and view ids in this class are looked up by resource name through ResourceUtil rather
     * than through R fields.
     */
    int kewan_activity_bind;
    TextView tv_getcode;
    TextView tv_register;
    EditText edittext_phone;
    EditText edittext_password;
    EditText edittext_code;
    /**
     * phone, pwd and code are captured on each click, and the bind callback reads phone and pwd
     * when the server answers.
     */
    String phone;
    String pwd;
    String code;
    String type = "";
    String gameId = "";
    String uid = "";
    ImageView imageView;
    AnimationDrawable animationDrawable;

    TextView tv_nobind;

    DbManager dbManager;

    /**
     * Credentials from the intent that toLogin sends; a successful bind overwrites them with the
     * bound phone (when no login name was given) and the new password.
     */
    String kewannickname = "";
    String kewanloginname = "";
    String kewanpassword = "";

    public CustomDialog logDialog;
    /**
     * True while the password is shown in plain text; each tap on the eye icon flips it.
     */
    private Boolean showPassword = false;

    //删除图标
    ImageView iv_delete;
    ImageView kewan_iv_hide_pwd;
    /**
     * onClick compares v.getId() against these ids, so they must all be resolved in onCreate
     * before any listener can fire.
     */
    int id_edittext_phone;
    int id_edittext_password;
    int id_edittext_code;
    int id_iv_delete;
    int id_tv_getcode;
    int id_tv_register;
    int id_no_bind;
    int iv_hide_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        kewan_activity_bind = ResourceUtil.getLayoutId(this, "kewan_activity_bind");
        setContentView(kewan_activity_bind);
        XActivityUtils.getInstance().pushActivity(this);
        setFinishOnTouchOutside(false);
        // uid is later passed to Integer.parseInt after a successful bind, so it must be a numeric
        // string.
        uid = getIntent().getStringExtra("kewanuid");
        kewannickname = getIntent().getStringExtra("kewannickname");
        kewanloginname = getIntent().getStringExtra("kewanloginname");
        kewanpassword = getIntent().getStringExtra("kewanpassword");
        id_edittext_phone = ResourceUtil.getId(this, "kewan_edittext_phone");
        edittext_phone = (EditText) findViewById(id_edittext_phone);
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
        id_no_bind = ResourceUtil.getId(this, "kewan_tv_nobind");
        tv_nobind = (TextView) findViewById(id_no_bind);
        iv_hide_pwd = ResourceUtil.getId(this, "kewan_iv_hide_pwd");
        kewan_iv_hide_pwd = (ImageView) findViewById(iv_hide_pwd);
        tv_getcode.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_nobind.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        kewan_iv_hide_pwd.setOnClickListener(this);
        // Counts down 60000 ms in 1000 ms steps, so the code button shows the remaining whole
        // seconds for about a minute.
        mTime = new TimeCount(60000, 1000);
        type = KewanAssetsUtils.getType(this);
        gameId = KewanAssetsUtils.getGame(this);
        // Database handle used both after binding and after login to save the account.
        dbManager = KeWanDbUtils.getDaoImpl(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == id_tv_getcode) {
            //获取验证码
            phone = edittext_phone.getText().toString().trim();
            // The input is trimmed first, so a phone field holding only spaces counts as empty.
            if (phone.isEmpty()) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            } else {
                if (XStringPars.isMobileNO(phone)) {
                    //判断网络是否可用
                    if (!SDKTools.isNetworkAvailable(KewanPlaySDK.getInstance().getContext())) {
                        Toast.makeText(KewanPlaySDK.getInstance().getContext(), "没用可用网络，请检查网络设置", Toast.LENGTH_LONG).show();
                        return;
                    }
                    MyBaseProgressCallbackImpl<YzmBean> callback = new MyBaseProgressCallbackImpl<YzmBean>(this) {
                        @Override
                        public void onSuccess(YzmBean resul) {
                            super.onSuccess(resul);
                            if (resul != null) {
                                // Code 100 means the SMS was sent and starts the countdown. Code
                                // 103 shows the server's message. Any other code shows nothing.
                                if (resul.getCode() == 100) {
                                    Toast.makeText(KewanBindMobileActivity.this, "发送成功，请注意查收", Toast.LENGTH_SHORT).show();
                                    mTime.start();
                                } else if (resul.getCode() == 103) {
                                    Toast.makeText(KewanBindMobileActivity.this, resul.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                            Toast.makeText(KewanBindMobileActivity.this, "服务器出错，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    };
                    KeWanPloyHttp.getCode(callback, phone);
                } else {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v.getId() == id_tv_register) {
            phone = edittext_phone.getText().toString().trim();
            pwd = edittext_password.getText().toString().trim();
            code = edittext_code.getText().toString().trim();
            // Checks run in order: phone format, then a non-empty code, then the password rule.
            // Only the first failing check shows its toast.
            if (XStringPars.isMobileNO(phone)) {
                if (!code.equalsIgnoreCase("")) {
                    if (XStringPars.isCorrectPwd(pwd)) {
                        //判断网络是否可用
                        if (!SDKTools.isNetworkAvailable(KewanPlaySDK.getInstance().getContext())) {
                            Toast.makeText(KewanPlaySDK.getInstance().getContext(), "没用可用网络，请检查网络设置", Toast.LENGTH_LONG).show();
                            return;
                        }
                        //开始注册绑定
                        MyBaseProgressCallbackImpl<BaseResult> callback = new MyBaseProgressCallbackImpl<BaseResult>(this) {
                            @Override
                            public void onSuccess(BaseResult resul) {
                                super.onSuccess(resul);
                                if (resul != null) {
                                    if (resul.getCode() == 100) {
                                        Toast.makeText(KewanBindMobileActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                                        // Removes this screen from the activity stack before
                                        // saving and logging in. The callback still uses this
                                        // activity's fields and context afterwards.
                                        XActivityUtils.getInstance().popActivity(KewanBindMobileActivity.this);
                                        //保存账号密码到本地
                                        AccountBean accountBean = new AccountBean();
                                        // A non-numeric uid would throw NumberFormatException
                                        // here.
                                        accountBean.setId(Integer.parseInt(uid));
                                        //绑定后用绑定的手机号(无登录名时)和新密码登录
                                        if (TextUtils.isEmpty(kewanloginname)) {
                                            kewanloginname = phone;
                                        }
                                        kewanpassword = pwd;
                                        accountBean.setPhone(kewanloginname);
                                        accountBean.setPassword(pwd);

                                        //存到数据库中
                                        accountBean.setSaveTime(System.currentTimeMillis());
                                        if (accountBean != null) {
                                            try {
                                                // Database errors are only printed, and the login
                                                // below still goes ahead.
                                                dbManager.saveOrUpdate(accountBean);
                                            } catch (DbException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        toLogin();
                                    } else {
                                        Toast.makeText(KewanBindMobileActivity.this, resul.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        };
                        KeWanPloyHttp.kewanBinding(callback, phone, code, pwd, uid);
                    } else {
                        Toast.makeText(this, "密码限数字、英文字母,6-12位字符", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == id_no_bind) {
            // Skipping binding logs in with the credentials passed in the intent, unchanged.
            toLogin();
        } else if (v.getId() == id_iv_delete) {
            // Closing through the delete icon does not report any login result, unlike the back
            // key.
            XActivityUtils.getInstance().popActivity(KewanBindMobileActivity.this);
        } else if (v.getId() == iv_hide_pwd) {
            // Swaps both the icon and the transformation method. The selection is then moved to
            // the end of the text so the cursor stays after the last character.
            if (showPassword) {
                int v_hide_pwd = ResourceUtil.getDrawableId(this, "kewan_iv_hide_pwd");
                kewan_iv_hide_pwd.setImageResource(v_hide_pwd);
                edittext_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                edittext_password.setSelection(edittext_password.getText().toString().length());
                showPassword = !showPassword;
            } else {
                int v_show_pwd = ResourceUtil.getDrawableId(this, "kewan_iv_show_pwd");
                kewan_iv_hide_pwd.setImageResource(v_show_pwd);
                edittext_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                edittext_password.setSelection(edittext_password.getText().toString().length());
                showPassword = !showPassword;
            }
        }
    }

    /**
     * Message 1 carries a NewLoginBean for a successful login. Message 3 carries a String error
     * text.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                try {
                    NewLoginBean loginResult = (NewLoginBean) msg.obj;
                    // Result code 4 reports success to the SDK together with the login data. The
                    // account is then saved, with the user id taken from the server's response.
                    KewanPlaySDK.getInstance().onLoginResult(4, "登录成功", loginResult);
                    //保存账号密码到本地
                    AccountBean accountBean = new AccountBean();
                    accountBean.setId(loginResult.getData().getUser().getId());
                    accountBean.setPhone(kewanloginname);
                    accountBean.setPassword(kewanpassword);
                    //存到数据库中
                    accountBean.setSaveTime(System.currentTimeMillis());
                    if (accountBean != null) {
                        dbManager.saveOrUpdate(accountBean);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // After a successful login, every activity tracked by XActivityUtils is closed,
                // even when saving to the database failed.
                XActivityUtils.getInstance().popAllActivity();
            } else if (msg.what == 3) {
                String tipsMgs = (String) msg.obj;
                // Result code 5 reports failure, and the same code is used for the back-key
                // cancel.
                KewanPlaySDK.getInstance().onLoginResult(5, tipsMgs, null);
                Toast.makeText(KewanBindMobileActivity.this, tipsMgs, Toast.LENGTH_SHORT).show();
            }
        }
    };

    //登录
    private void toLogin() {
        // The dialog is created lazily and reused. Both network callbacks set it back to null
        // after dismissing it, so the next toLogin builds a fresh one.
        if (logDialog == null) {
            int kewan_mystyle = ResourceUtil.getStyleId(this, "kewan_mystyle");
            int kewan_layout_wait = ResourceUtil.getLayoutId(this, "kewan_layout_wait");
            //等待弹框
            logDialog = new CustomDialog(this, kewan_mystyle, kewan_layout_wait);
            logDialog.setCanceledOnTouchOutside(false);
        }

        if (logDialog != null && !logDialog.isShowing()) {
            logDialog.show();
        }

        int wait_loading = ResourceUtil.getId(this, "kewan_login_loading");
        ImageView imageView = (ImageView) logDialog.findViewById(wait_loading);
        // The frame animation named "animation_list" is set as the image and started while the
        // request runs. The callbacks stop it before dismissing.
        int kewan_loading = ResourceUtil.getDrawableId(this, "animation_list");
        imageView.setImageResource(kewan_loading);
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Both outcomes stop the animation and dismiss the dialog before any result is
                // posted.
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
                NewLoginBean resul = null;
                try {
                    Gson gson = new Gson();
                    // A body that cannot be read or parsed posts failure message 3. resul then
                    // stays null, so the block below sends nothing more.
                    resul = gson.fromJson(response.body().string(), NewLoginBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(3, "服务器跑丢了，请稍后再试....."));
                }
                if (resul != null) {
                    // Only server code 100 counts as success. Any other code forwards the server's
                    // message as failure message 3.
                    if (resul.getCode() == 100) {
                        handler.sendMessage(handler.obtainMessage(1, resul));
                    } else {
                        handler.sendMessage(handler.obtainMessage(3, resul.getMsg()));
                    }
                }
            }
        };
        // Uses either the intent's original credentials or, after a bind, the updated login name
        // and new password.
        KeWanPloyHttp.oneLogin(callback, kewanloginname, kewanpassword);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The cancel is reported before default back handling, which still closes the screen.
            KewanPlaySDK.getInstance().onLoginResult(5, "登录取消", null);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onTick from touching the button's views after the activity is
        // gone.
        mTime.cancel();
    }

    /**
     * Set up in onCreate and started only after the server confirms the SMS was sent.
     */
    public TimeCount mTime;

    /**
     * Each tick keeps the code button unclickable and grey with the remaining seconds. onFinish
     * restores the normal background and the retry label, and makes the button clickable again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_getcode.setClickable(false);
            int id_bg_getcode_gray = ResourceUtil.getDrawableId(KewanBindMobileActivity.this, "kewan_bg_getcode_gray");
            tv_getcode.setBackgroundResource(id_bg_getcode_gray);
            // Integer division drops the remainder, so 45400 ms left shows "45S".
            tv_getcode.setText(millisUntilFinished / 1000 + "S");
        }

        @Override
        public void onFinish() {
            int id_bg_getcode = ResourceUtil.getDrawableId(KewanBindMobileActivity.this, "kewan_bg_getcode");
            tv_getcode.setBackgroundResource(id_bg_getcode);
            tv_getcode.setText("重新获取");
            tv_getcode.setClickable(true);
        }
    }
}
