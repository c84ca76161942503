/*
 * Resets a password with a phone number, an SMS code and a repeated new password. The get-code
 * button validates only the phone and asks the server for a code. The commit button reads all four
 * fields, checks them in order and asks for the reset. Both requests share answer, whose Callback
 * only turns the server reply into a message for handler. The handler then shows a toast, starts
 * the 60 s resend countdown after a code is sent, or closes the screen after a reset. The phone,
 * code and password fields are refreshed from the inputs on every click before they are checked.
 */
package com.symevex.ploy.sdk.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.symevex.ploy.sdk.base.KewanBaseActivity;
import com.symevex.ploy.sdk.bean.BaseResult;
import com.symevex.ploy.sdk.network.KeWanPloyHttp;
import com.symevex.ploy.sdk.utils.ResourceUtil;
import com.symevex.ploy.sdk.utils.XActivityUtils;
import com.symevex.ploy.sdk.utils.XStringPars;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 忘记密码：手机号 + 验证码 重置密码
 */
public class KewanForgetPwdActivity extends KewanBaseActivity implements View.OnClickListener {

    /**
     * Resource ids are resolved by name at runtime, and onClick compares the clicked view's id
     * against the button ids kept here.
     */
    int id_kewan_activity_forget_pwd;
    int id_edittext_phone;
    int id_edittext_code;
    int id_edittext_password;
    int id_edittext_password2;
    int id_tv_getcode;
    int id_tv_commit;
    int id_tv_close;

    EditText edittext_phone;
    EditText edittext_code;
    EditText edittext_password;
    EditText edittext_password2;
    TextView tv_getcode;
    TextView tv_commit;
    TextView tv_close;

    /**
     * Trimmed copies of the inputs taken on each click; checkPhone reads phone from here.
     */
    String phone;
    String code;
    String pwd;
    String checkpwd;

    /**
     * Created in onCreate, started only after the server confirms a code was sent, cancelled in
     * onDestroy.
     */
    public TimeCount mTime;

    /**
     * Counts down on the get-code button and keeps it unclickable until the count ends.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // When the countdown ends the button becomes clickable again and changes text and
            // color.
            tv_getcode.setText("重发验证码");
            tv_getcode.setClickable(true);
            tv_getcode.setTextColor(0xFF1565C0);
        }

        @Override
        public void onTick(long millisUntilFinished) {  //计时过程显示
            // Each tick shows whole seconds left by integer division; for example 59400 ms shows
            // 59.
            tv_getcode.setClickable(false);
            tv_getcode.setText(millisUntilFinished / 1000 + "s后可重发");
            tv_getcode.setTextColor(0xFF9E9E9E);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        id_kewan_activity_forget_pwd = ResourceUtil.getLayoutId(this, "kewan_activity_forget_pwd");
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(id_kewan_activity_forget_pwd);

        // Registered with XActivityUtils, and the close and success paths pop this same instance
        // through it.
        XActivityUtils.getInstance().pushActivity(this);

        setFinishOnTouchOutside(false);

        id_edittext_phone = ResourceUtil.getId(this, "kewan_edittext_phone");
        edittext_phone = (EditText) findViewById(id_edittext_phone);
        id_edittext_code = ResourceUtil.getId(this, "kewan_edittext_code");
        edittext_code = (EditText) findViewById(id_edittext_code);
        id_edittext_password = ResourceUtil.getId(this, "kewan_edittext_password");
        edittext_password = (EditText) findViewById(id_edittext_password);
        id_edittext_password2 = ResourceUtil.getId(this, "kewan_edittext_password2");
        edittext_password2 = (EditText) findViewById(id_edittext_password2);
        id_tv_getcode = ResourceUtil.getId(this, "kewan_tv_getcode");
        tv_getcode = (TextView) findViewById(id_tv_getcode);
        id_tv_commit = ResourceUtil.getId(this, "kewan_tv_commit");
        tv_commit = (TextView) findViewById(id_tv_commit);
        id_tv_close = ResourceUtil.getId(this, "kewan_tv_close");
        tv_close = (TextView) findViewById(id_tv_close);

        tv_getcode.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_close.setOnClickListener(this);

        // 60000 ms in steps of 1000 ms, so about sixty ticks per countdown.
        mTime = new TimeCount(60000, 1000);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == id_tv_getcode) {
            phone = edittext_phone.getText().toString().trim();
            // An invalid phone stops here after checkPhone has shown its toast, and no request is
            // sent.
            if (!checkPhone()) {
                return;
            }
            //请求验证码接口
            KeWanPloyHttp.getCode(answer(2), phone);
        } else if (view.getId() == id_tv_commit) {
            phone = edittext_phone.getText().toString().trim();
            code = edittext_code.getText().toString().trim();
            pwd = edittext_password.getText().toString().trim();
            checkpwd = edittext_password2.getText().toString().trim();

            // Checks run in order, and the first failure shows one toast and returns without a
            // request: phone, non-empty code, password rule, then matching repeat.
            if (!checkPhone()) {
                return;
            }
            if (code.isEmpty()) {
                Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // The accepted form is whatever XStringPars.isCorrectPwd allows; the toast text is
            // only shown to the player.
            if (!XStringPars.isCorrectPwd(pwd)) {
                Toast.makeText(this, "密码限数字、英文字母,6-18位字符", Toast.LENGTH_SHORT).show();
                return;
            }
            // Both passwords were trimmed, so they are compared without surrounding spaces.
            if (!checkpwd.equals(pwd)) {
                Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                return;
            }
            //重置密码
            KeWanPloyHttp.resetPassword(answer(1), phone, code, pwd);
        } else if (view.getId() == id_tv_close) {
            XActivityUtils.getInstance().popActivity(this);
        }
    }

    /**
     * phone must already be set from the input, and the caller reads it just before this call.
     */
    private boolean checkPhone() {
        if (phone.isEmpty()) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!XStringPars.isMobileNO(phone)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 服务器应答: code 100 发送 successWhat(String 提示)，否则 3(String 提示)
     */
    private Callback answer(final int successWhat) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendMessage(handler.obtainMessage(3, "服务器跑丢了，请稍后再试....."));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BaseResult resul = null;
                try {
                    // An empty body parses to null and malformed JSON throws, and both end in the
                    // generic message 3.
                    resul = new Gson().fromJson(response.body().string(), BaseResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (resul == null) {
                    handler.sendMessage(handler.obtainMessage(3, "服务器跑丢了，请稍后再试....."));
                } else if (resul.getCode() == 100) {
                    handler.sendMessage(handler.obtainMessage(successWhat, resul.getMsg()));
                } else {
                    handler.sendMessage(handler.obtainMessage(3, resul.getMsg()));
                }
            }
        };
    }

    /**
     * 1 重置成功(String 提示)，2 验证码已发送，3 提示(String)
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 shows the server text when there is one and then closes the screen.
            if (msg.what == 1) {
                String tipsMgs = (String) msg.obj;
                if (null != tipsMgs) {
                    Toast.makeText(KewanForgetPwdActivity.this, tipsMgs, Toast.LENGTH_SHORT).show();
                }
                XActivityUtils.getInstance().popActivity(KewanForgetPwdActivity.this);
            } else if (msg.what == 2) {
                // Message 2 ignores its text and shows a fixed toast after starting the countdown.
                mTime.start();
                Toast.makeText(KewanForgetPwdActivity.this, "短信已发送", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 3) {
                String tipsMgs = (String) msg.obj;
                // A null text for message 3 shows nothing.
                if (null == tipsMgs) {
                    return;
                }
                Toast.makeText(KewanForgetPwdActivity.this, tipsMgs, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep updating the button of a destroyed
        // screen.
        mTime.cancel();
    }
}
