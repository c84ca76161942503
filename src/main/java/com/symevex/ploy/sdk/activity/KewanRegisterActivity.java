/*
 * Runs a game SDK's phone-number registration screen with three steps: request an SMS code, verify
 * the code, then set and confirm a password. Button clicks in onClick check the input and start
 * network calls. OkHttp callbacks hand their results to the main-thread handler as numbered
 * messages. Message 5 follows a successful registration: it reports the event for the configured
 * platform, then logs in with the same phone and password. Message 6 follows a successful login:
 * it reports the login to KewanPlaySDK, stores the account locally and closes every stacked SDK
 * activity.
 */
package com.symevex.ploy.sdk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.bytedance.applog.GameReportHelper;
import com.google.gson.Gson;
import com.symevex.ploy.sdk.app.KewanPlaySDK;
import com.symevex.ploy.sdk.base.KewanBaseActivity;
import com.symevex.ploy.sdk.base.MyBaseProgressCallbackImpl;
import com.symevex.ploy.sdk.bean.AccountBean;
import com.symevex.ploy.sdk.bean.BaseResult;
import com.symevex.ploy.sdk.bean.NewLoginBean;
import com.symevex.ploy.sdk.bean.RegisterBean;
import com.symevex.ploy.sdk.bean.YzmBean;
import com.symevex.ploy.sdk.network.KeWanPloyHttp;
import com.symevex.ploy.sdk.utils.DeviceIDUtil;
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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

//注册界面
public class KewanRegisterActivity extends KewanBaseActivity implements View.OnClickListener {

    /**
     * Each id is looked up by resource name through ResourceUtil at runtime, and onCreate pairs it
     * with the view found from it.
     */
    int id_edittext_phone;
    int id_edittext_idnumber;
    int id_edittext_password;
    int id_edittext_code;
    int id_iv_delete;
    int id_kewan_activity_newregister;
    int id_tv_getcode;
    int id_tv_register;

    EditText edittext_phone;
    EditText edittext_idname;
    EditText edittext_idnumber;
    EditText edittext_password;
    EditText edittext_code;
    ImageView iv_delete;
    TextView tv_getcode;
    TextView tv_register;

    int iv_hide_pwd;
    int iv_hide_pwd2;

    /**
     * Sent with the registration request and parsed as yyyyMMdd after a successful registration; a
     * parse failure only prints a stack trace.
     */
    String agetime = "";
    /**
     * Set from the code field by the next-step click. The register click reads this field rather
     * than the edit text, so it uses the code that was last submitted for verification.
     */
    String code;
    String idname;
    String idnumber;
    /**
     * Set by both the get-code and next-step clicks. Registration, the follow-up login and the
     * stored account all use this value.
     */
    String phone;
    String pwd;
    String checkpwd;

    int id_iv_step2;
    int id_iv_step3;
    ImageView iv_step2;
    ImageView iv_step3;

    LinearLayout kewan_ll_step1;
    LinearLayout kewan_ll_step2;
    LinearLayout kewan_ll_step3;

    int id_kewan_ll_step2;
    int id_kewan_ll_step3;

    TextView kewan_tv_next1;
    TextView kewan_tv_next2;

    int id_edittext_idname;
    int id_kewan_edittext_password2;
    EditText kewan_edittext_password2;
    int id_kewan_tv_next2;

    TextView kewan_tv_step2;
    TextView kewan_tv_step3;
    int id_kewan_tv_step2;
    int id_kewan_tv_step3;

    int id_kewan_tv_yhxy;
    int id_kewan_tv_ysxy;
    TextView kewan_tv_yhxy;
    TextView kewan_tv_ysxy;

    int id_kewan_register_ll;
    LinearLayout kewan_register_ll;

    /**
     * Local database handle. It is used once, in message 6, to save the signed-in account.
     */
    DbManager dbManager;

    /**
     * Cancelling the countdown stops further ticks from updating tv_getcode after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTime.cancel();
    }

    /**
     * Sixty-second resend lock for the get-code button, created in onCreate and started only after
     * the server reports the SMS as sent.
     */
    public TimeCount mTime;
    /**
     * Both are read from the SDK's asset configuration in onCreate and passed unchanged to the
     * registration request.
     */
    String type ="";
    String gameId = "";

    private Boolean showPassword = false;
    private Boolean showPassword2 = false;

    /**
     * Countdown that keeps the get-code button disabled while it runs and re-enables it when it
     * finishes.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            int id_bg_getcode = ResourceUtil.getDrawableId(KewanRegisterActivity.this, "kw_backroud");
            tv_getcode.setBackgroundResource(id_bg_getcode);
            tv_getcode.setText("重发验证码");
            tv_getcode.setClickable(true);
            tv_getcode.setTextColor(0xFF56A9FB);
        }

        @Override
        public void onTick(long millisUntilFinished) {  //计时过程显示
            tv_getcode.setClickable(false);
            int id_bg_getcode_gray = ResourceUtil.getDrawableId(KewanRegisterActivity.this, "backroud");
            tv_getcode.setBackgroundResource(id_bg_getcode_gray);
            tv_getcode.setText(millisUntilFinished / 1000 + "s后可重发");
            tv_getcode.setTextColor(0xFFADADAD);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        id_kewan_activity_newregister = ResourceUtil.getLayoutId(this, "kewan_activity_newregister");
        setContentView(id_kewan_activity_newregister);

        // Registers this screen on the shared activity stack, so the close button's popActivity
        // and message 6's popAllActivity can finish it.
        XActivityUtils.getInstance().pushActivity(this);

        // Keeps the screen open when the user taps outside its window.
        this.setFinishOnTouchOutside(false);

        id_edittext_phone = ResourceUtil.getId(this, "kewan_edittext_phone");
        edittext_phone = (EditText) findViewById(id_edittext_phone);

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

        id_iv_step2 = ResourceUtil.getId(this, "kewan_iv_step2");
        iv_step2 = (ImageView) findViewById(id_iv_step2);

        id_iv_step3 = ResourceUtil.getId(this, "kewan_iv_step3");
        iv_step3 = (ImageView) findViewById(id_iv_step3);

        id_kewan_ll_step2 = ResourceUtil.getId(this, "kewan_ll_step2");
        kewan_ll_step2 = (LinearLayout) findViewById(id_kewan_ll_step2);

        id_kewan_ll_step3 = ResourceUtil.getId(this, "kewan_ll_step3");
        kewan_ll_step3 = (LinearLayout) findViewById(id_kewan_ll_step3);

        id_kewan_edittext_password2 = ResourceUtil.getId(this, "kewan_edittext_password2");
        kewan_edittext_password2 = (EditText) findViewById(id_kewan_edittext_password2);

        id_kewan_tv_next2 = ResourceUtil.getId(this, "kewan_tv_next2");
        kewan_tv_next2 = (TextView) findViewById(id_kewan_tv_next2);

        id_kewan_tv_step2 = ResourceUtil.getId(this, "kewan_tv_step2");
        kewan_tv_step2 = (TextView) findViewById(id_kewan_tv_step2);

        id_kewan_tv_step3 = ResourceUtil.getId(this, "kewan_tv_step3");
        kewan_tv_step3 = (TextView) findViewById(id_kewan_tv_step3);

        id_kewan_tv_yhxy = ResourceUtil.getId(this, "kewan_tv_yhxy");
        kewan_tv_yhxy = (TextView) findViewById(id_kewan_tv_yhxy);

        id_kewan_tv_ysxy = ResourceUtil.getId(this, "kewan_tv_ysxy");
        kewan_tv_ysxy = (TextView) findViewById(id_kewan_tv_ysxy);

        id_kewan_register_ll = ResourceUtil.getId(this, "kewan_register_ll");
        kewan_register_ll = (LinearLayout) findViewById(id_kewan_register_ll);

        // Only these six views send clicks to onClick; every other view in the layout is ignored
        // here.
        tv_getcode.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        kewan_tv_next2.setOnClickListener(this);
        kewan_tv_yhxy.setOnClickListener(this);
        kewan_tv_ysxy.setOnClickListener(this);


        dbManager = KeWanDbUtils.getDaoImpl(this);

        // 60000 ms total with a tick every 1000 ms, giving about sixty one-second updates.
        mTime = new TimeCount(60000, 1000);

        type = KewanAssetsUtils.getType(this);
        gameId= KewanAssetsUtils.getGame(this);

        // This starting state is the reverse of what the successful code check applies: step two
        // is blue with the active marker, and step three is grey.
        kewan_ll_step2.setVisibility(View.VISIBLE);
        kewan_ll_step3.setVisibility(View.GONE);

        kewan_tv_step2.setTextColor(Color.parseColor("#56A9FB"));
        int kewan_x_1 = ResourceUtil.getDrawableId(this, "kewan_x_1");
        iv_step2.setImageResource(kewan_x_1);

        kewan_tv_step3.setTextColor(Color.parseColor("#999999"));
        int kewan_x_2 = ResourceUtil.getDrawableId(this, "kewan_x_2");
        iv_step3.setImageResource(kewan_x_2);

    }


    AnimationDrawable animationDrawable;
    public CustomDialog logDialog;
    @Override
    public void onClick(View view) {
            if (view.getId() == id_tv_getcode) {
                // The phone is re-read here, so a code can be requested for a number different
                // from the one used in an earlier step.
                phone = edittext_phone.getText().toString().trim();
                if (phone.isEmpty()) {
                    Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!XStringPars.isMobileNO(phone)) {
                    Toast.makeText(this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                    return;
                }
                // This empty message has a null obj. Handler case 1 therefore forwards a null tip,
                // which case 3 drops, and the request goes out with no toast.
                handler.sendEmptyMessage(1);
        } else if (view.getId() == id_tv_register) {
            //注册
            pwd = edittext_password.getText().toString().trim();
            checkpwd = kewan_edittext_password2.getText().toString().trim();

             phone.trim();
             code.trim();

             // Password confirmation is checked first, so a mismatch is reported before any phone
             // or code errors.
             if (!checkpwd.equals(pwd)){
                 Toast.makeText(KewanPlaySDK.getInstance().getContext(), "两次输入的密码不一致", Toast.LENGTH_LONG).show();
              return;
             }
            // 判断手机号是否正确
            if (XStringPars.isMobileNO(phone)) {
                 // 判断验证码是否为空
                if (!code.equalsIgnoreCase("")) {
                     // 判断密码格式是否正确
                    if (XStringPars.isCorrectPwd(pwd)) {
                        // 判断是否有网络
                        if (!SDKTools.isNetworkAvailable(KewanPlaySDK.getInstance().getContext())) {
                            Toast.makeText(KewanPlaySDK.getInstance().getContext(), "没用可用网络，请检查网络设置", Toast.LENGTH_LONG).show();
                            return;
                        }
                        //请求注册接口
                        try {
                            // OkHttp runs these callbacks off the main thread, so every result
                            // goes through the handler and no toast is shown directly.
                            KeWanPloyHttp.newuserRegister(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    handler.sendMessage(handler.obtainMessage(3, "服务器跑丢了，请稍后再试....."));
                                }
                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    RegisterBean resul = null;
                                    //解析gson
                                    try {
                                        // A body that cannot be read or parsed shows the
                                        // server-error toast and leaves resul null. The null check
                                        // below then ends the callback.
                                        resul = new Gson().fromJson(response.body().string(), RegisterBean.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        handler.sendMessage(handler.obtainMessage(3, "服务器跑丢了，请稍后再试....."));
                                    }
                                    if (resul == null) {
                                        return;
                                    }
                                    // A code of 100 counts as success. Any other code shows the
                                    // server's own message.
                                    if (resul.getCode() != 100) {
                                         handler.sendMessage(handler.obtainMessage(3, resul.getMsg()));
                                    } else {
                                        Log.i("cccc", "onResponse: 成功");
                                        SimpleDateFormat sft = new SimpleDateFormat("yyyyMMdd");
                                        try {
                                            sft.parse(agetime);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Case 5 starts the post-registration chain. It reads the
                                        // phone and pwd fields and ignores the RegisterBean
                                        // carried in obj.
                                        Message msg = Message.obtain();
                                        msg.what = 5;
                                        msg.obj = resul;
                                        handler.sendMessage(msg);
                                    }
                                }

                            }, phone, code, pwd, type,gameId,agetime);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(this,"密码限数字、英文字母,6-18位字符",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this,"验证码不能为空",Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == id_iv_delete) {
            // Removes only this activity from the shared stack; other SDK screens stay.
            XActivityUtils.getInstance().popActivity(this);
        } else if (view.getId() == id_kewan_tv_next2) {

            // Reads both fields fresh. These become the values that the register click later
            // sends.
            code = edittext_code.getText().toString().trim();
            phone = edittext_phone.getText().toString().trim();

            if (phone.isEmpty()) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (code.isEmpty()) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!XStringPars.isMobileNO(phone)) {
                Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            // Asks the server to verify the SMS code for this phone. The progress callback returns
            // its result on the UI side, so views are changed directly here.
            KeWanPloyHttp.getcheckcode(new MyBaseProgressCallbackImpl<BaseResult>(this) {
                @Override
                public void onSuccess(BaseResult resul) {
                    super.onSuccess(resul);
                    if (resul!= null){

                        if (resul.getCode() == 100) {
                            Toast.makeText(KewanRegisterActivity.this, resul.getMsg(), Toast.LENGTH_SHORT).show();
                            Log.i("cccc", "onSuccess: " + resul.getMsg());
                            // On a verified code, switches the panels and swaps the step markers
                            // and colours, so step three becomes active.
                            if (!code.equalsIgnoreCase("")) {
                                int kewan_ic_step2_1 = ResourceUtil.getDrawableId(KewanRegisterActivity.this, "kewan_ic_step2_1");

                                kewan_ll_step2.setVisibility(View.GONE);
                                kewan_ll_step3.setVisibility(View.VISIBLE);

                                kewan_tv_step2.setTextColor(Color.parseColor("#999999"));
                                int kewan_x_2 = ResourceUtil.getDrawableId(KewanRegisterActivity.this, "kewan_x_2");
                                iv_step2.setImageResource(kewan_x_2);


                                kewan_tv_step3.setTextColor(Color.parseColor("#56A9FB"));
                                int kewan_x_1 = ResourceUtil.getDrawableId(KewanRegisterActivity.this, "kewan_x_1");
                                iv_step3.setImageResource(kewan_x_1);
                            }
                        } else {
                            // A non-100 code keeps the user on step two and shows the server's
                            // message.
                            Toast.makeText(KewanRegisterActivity.this, resul.getMsg(), Toast.LENGTH_SHORT).show();
                            Log.i("cccc", "onSuccess: " + resul.getMsg());
                        }
                    }
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    Log.i("cccc", "onError: " + ex.toString());
                }
            },phone,code);
        } else if (view.getId() == id_kewan_tv_yhxy){
            // Both agreement links open the same activity; the extra "1" or "2" selects which text
            // it shows.
            Intent intent = new Intent(this, KewanUserAgreementActivity.class);
            intent.putExtra("KEWAN_YHXY_TYPE", "1");
            startActivity(intent);
        } else if (view.getId() == id_kewan_tv_ysxy){
            Intent intent = new Intent(this, KewanUserAgreementActivity.class);
            intent.putExtra("KEWAN_YHXY_TYPE", "2");
            startActivity(intent);
        }
    }

String str = "";
    String  oaid = null;
    int errorCode = 0;
    /**
     * Created in a field initializer while the activity is built on the main thread, so
     * handleMessage runs on the main thread. Cases: 1 requests an SMS code, 3 shows a tip toast, 5
     * runs post-registration reporting and login, and 6 completes the login.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {

                try {
                    //请求验证码接口
                    String tipsMgs = (String) msg.obj;
                    handler.sendMessage(handler.obtainMessage(3, tipsMgs));

                    KeWanPloyHttp.getCode(new okhttp3.Callback() {
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            YzmBean resul = null;
                            //解析gson(数据类型不确定)
                            try {
                                resul = new Gson().fromJson(response.body().string(), YzmBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (resul == null) {
                                return;
                            }
                            // The countdown starts only when the server confirms the SMS was sent,
                            // so a failed request leaves the button clickable.
                            if (resul.getCode()  == 100) {
                                mTime.start();
                                handler.sendMessage(handler.obtainMessage(3, "短信已发送"));
                            } else {

                                handler.sendMessage(handler.obtainMessage(3, resul.getMsg()));
                            }
                        }
                        @Override
                        public void onFailure(Call call, IOException e) {
                            handler.sendMessage(handler.obtainMessage(3, "服务器跑丢了，请稍后再试....."));
                        }
                    }, phone);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 3) {
                // Null tips are ignored. Any other text becomes a short toast, which lets
                // background callbacks show messages safely.
                String tipsMgs = (String) msg.obj;
                if (null == tipsMgs) {
                    return;
                }
                    Toast.makeText(KewanRegisterActivity.this, tipsMgs, Toast.LENGTH_SHORT).show();
            }  else if (msg.what == 5) {
                    //按平台上报注册事件
                    //拿的还是int,只是是int数据他转成String类型
                    String strType = KewanAssetsUtils.getPlatform(KewanRegisterActivity.this);
                    int intType = Integer.parseInt(strType);

                    // Platform 11 collects device identifiers and reports the registration through
                    // getKuaiShou. It uses the IMEI when one is present and otherwise waits for an
                    // OAID.
                    if (intType == 11) {
                        String imei = DeviceIDUtil.getImei(KewanRegisterActivity.this);
                        // getMeid is tried as a second lookup when the first result compares equal
                        // to the empty literal. The result is kept in the meid field.
                        meid = DeviceIDUtil.getMEID(KewanRegisterActivity.this);
                        if (meid == ""){
                            meid = DeviceIDUtil.getMeid(KewanRegisterActivity.this);
                        }

                        String android_id = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                        String mac = DeviceIDUtil.getMac(KewanRegisterActivity.this);

                        Log.i("cccc", "android_id值: " + android_id);
                        Log.i("cccc", "mac值: " + mac);
                        Log.i("cccc", "imei值: " + imei);
                        Log.i("cccc", "meid值: " + meid);

                        try {
                            // Initialises the identifier library before MdidSdkHelper.InitSdk is
                            // used below. A failure here only prints a stack trace.
                            JLibrary.InitEntry(KewanRegisterActivity.this);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        // With no IMEI, reporting moves to a worker thread and happens only if the
                        // identifier listener later provides a non-null OAID.
                        if (imei == null || imei.length() == 0)
                        {
                            // 没有IMEI时通过OAID上报
                            new Thread()
                            {
                                public void run()
                                {
                                    // Gives the worker thread a Looper before InitSdk runs on it.
                                    Looper.prepare();
                                    errorCode = MdidSdkHelper.InitSdk(KewanRegisterActivity.this, true, new IIdentifierListener() {
                                        @Override
                                        public void OnSupport(boolean b, IdSupplier idSupplier) {
                                            // A null supplier means no identifiers are available,
                                            // so no report is sent.
                                            if (idSupplier == null)
                                            {
                                                return;
                                            }

                                            Log.i("ccc","OAID = " + idSupplier.getOAID());

                                            oaid = idSupplier.getOAID();
                                            if (oaid != null) {

                                                // Same report arguments as the IMEI branch, but with
                                                // the OAID just obtained from the supplier.
                                                KeWanPloyHttp.getKuaiShou(new MyBaseProgressCallbackImpl<String>(KewanRegisterActivity.this) {
                                                    @Override
                                                    public void onSuccess(String resul) {
                                                        super.onSuccess(resul);
                                                        Log.i("cccc", "onSuccess: " + resul);
                                                    }
                                                    @Override
                                                    public void onError(Throwable ex, boolean isOnCallback) {
                                                        super.onError(ex, isOnCallback);
                                                        Log.i("cccc", "onError: " + ex.toString());
                                                    }
                                                }, "2", "", imei, "2", oaid,meid,mac,android_id);
                                            }

                                        }
                                    });
                                }
                            }.start();


                            // Each known InitSdk result code is logged with its own message; any
                            // other value logs nothing.
                            if (errorCode == 1008612) {
                                Log.e("ccc", "不支持的设备");
                            } else if (errorCode == 1008613) {
                                Log.e("ccc", "加载配置文件出错");
                            } else if (errorCode == 1008611) {
                                Log.e("ccc", "不支持的设备厂商");
                            } else if (errorCode == 1008614) {
                                Log.e("ccc", "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
                            } else if (errorCode == 1008615) {
                                Log.e("ccc", "反射调用出错");
                            }
                        } else {
                            // The IMEI branch reports at once. It passes whatever the oaid field
                            // currently holds, which starts as null.
                            KeWanPloyHttp.getKuaiShou(new MyBaseProgressCallbackImpl<String>(KewanRegisterActivity.this) {
                                @Override
                                public void onSuccess(String resul) {
                                    super.onSuccess(resul);
                                    Log.i("cccc", "onSuccess: " + resul);
                                }
                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    super.onError(ex, isOnCallback);
                                    Log.i("cccc", "onError: " + ex.toString());
                                }
                            }, "2", "", imei, "2", oaid,meid,mac,android_id);
                        }
                    } else if (intType == 12) {
                        // Platform 12 records the registration through the event helper; other
                        // platform values report nothing.
                        GameReportHelper.onEventRegister("kewan", true);
                    }

                    // The login runs after the platform reporting for every platform value, using
                    // the phone and password just registered.
                    KeWanPloyHttp.newuserLogin(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Both outcomes stop the dialog animation and dismiss the progress
                            // dialog if one is showing. Setting it to null keeps it from being
                            // dismissed twice.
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
                            //解析gson(数据类型不确定)
                            try {
                                resul = new Gson().fromJson(response.body().string(), NewLoginBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendMessage(handler.obtainMessage(3, "服务器跑丢了，请稍后再试....."));
                                Log.i("cccc", "onResponse: " + e.toString());
                            }
                            if (resul == null) {
                                return;
                            }
                            // A code of 100 counts as a successful login; any other code shows the
                            // server message.
                            if (resul.getCode() != 100) {
                                handler.sendMessage(handler.obtainMessage(3, resul.getMsg()));
                            } else {
                                Message msg = Message.obtain();
                                msg.what = 6;
                                msg.obj = resul;
                                handler.sendMessage(msg);
                                // The activity finishes right after posting case 6. The handler is
                                // not tied to the activity's lifecycle, so the message is still
                                // processed.
                                finish();
                            }
                        }

                    }, phone, pwd);
                } else if (msg.what == 6) {
                        try {
                            // Hands the login result to KewanPlaySDK with status 4 before anything
                            // is stored locally.
                            NewLoginBean loginResult = (NewLoginBean) msg.obj;
                            KewanPlaySDK.getInstance().onLoginResult(4, "登录成功", loginResult);

                            // The saved account holds the server user id, the phone, the password
                            // and the save time in milliseconds.
                            AccountBean accountBean = new AccountBean();
                            //发给服务器所需的UID
                            accountBean.setId(loginResult.getData().getUser().getId());
                            //手机号
                            accountBean.setPhone(phone);
                            // 密码
                            accountBean.setPassword(pwd);
                            // 存入时间
                            accountBean.setSaveTime(System.currentTimeMillis());
                            if (accountBean != null) {
                                // saveOrUpdate inserts the account or updates the stored one. A
                                // DbException skips the preference writes below but still reaches
                                // popAllActivity.
                                dbManager.saveOrUpdate(accountBean);
                            }

                            // Both values are converted to text by string concatenation before
                            // being stored in shared preferences.
                            SharePreferenceUtils.putString(KewanRegisterActivity.this, "agetype", loginResult.getData().getUser().getAgetype()+"");

                            SharePreferenceUtils.putString(KewanRegisterActivity.this, "uid", loginResult.getData().getUser().getId()+"");

                            Log.i("cccc", "id: " + loginResult.getData().getUser().getId() + "userid" + loginResult.getUserid());
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // Closes every activity on the shared stack, including this one, so the
                        // whole SDK flow ends after a successful login.
                        XActivityUtils.getInstance().popAllActivity();
                    }
                }
            };

        /**
         * Holds the MEID found in the platform 11 branch. It keeps that value across later
         * messages on this instance.
         */
        private String meid = "";
    }
