/*
 * Drives the SDK's account login, account switch, exit dialog and pre-payment checks, all on one
 * shared instance. login() replays the newest stored account against the server, and iSTips() asks
 * the server for a teen spending limit. Their OkHttp callbacks never act on the result directly:
 * they post a numbered message to handler, which reports to KewanPlaySDK and opens the next
 * activity. The fields activity, payActivity, payParams, account, password and isTips carry state
 * from those calls into the handler, and login, exit and iSTips share the one waiting or exit
 * dialog in logDialog.
 */
package com.symevex.ploy.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.symevex.ploy.sdk.activity.KewanLoginActivity;
import com.symevex.ploy.sdk.activity.KewanPayMethodActivity;
import com.symevex.ploy.sdk.activity.KewanPayTipsActivity;
import com.symevex.ploy.sdk.app.KewanPlaySDK;
import com.symevex.ploy.sdk.bean.AccountBean;
import com.symevex.ploy.sdk.bean.NewLoginBean;
import com.symevex.ploy.sdk.bean.TeenLimitPayBean;
import com.symevex.ploy.sdk.network.KeWanPloyHttp;
import com.symevex.ploy.sdk.pay.PayParams;
import com.symevex.ploy.sdk.utils.KeWanDbUtils;
import com.symevex.ploy.sdk.utils.ResourceUtil;
import com.symevex.ploy.sdk.utils.SDKTools;
import com.symevex.ploy.sdk.utils.SharePreferenceUtils;
import com.symevex.ploy.sdk.view.CustomDialog;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class KewanLogin {
    // 单例
    private static KewanLogin instance;
    /**
     * Assigned only inside login() on the remembered-account path, which is also the only path
     * that can post message 1, so message 1 always finds it set.
     */
    static DbManager dbManager;
    private static final String LOGIN_OPERATOR = "login_operator";

    private static final String LOGIN_CONTENT = "login_content"; // 登录返回数据

    private static final String LOGIN_CODE = "login_code"; // 登录返回码

    private static Bundle savedLoginState = new Bundle();

    public static KewanLogin getInstance() {
        if (instance == null) {
            instance = new KewanLogin();
        }
        return instance;
    }

    /**
     * Shared by login, exit and iSTips; a non-null dialog is reused, and each network callback
     * nulls it after dismissing so the next call builds a fresh one.
     */
    public CustomDialog logDialog = null;
    /**
     * Credentials of the account being replayed, kept so message 1 can write them back to the
     * database after a successful login.
     */
    String account;
    String password;
    AnimationDrawable animationDrawable;
    ImageView imageView;

    /**
     * Message codes: 1 is login success with a NewLoginBean, 3 is login failure with a text, 4 is
     * go on to payment with payParams, and 5 is payment check failure with a text.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reports success first, then saves the account with the current time as saveTime, so
            // the next login() picks it as the newest row.
            if (msg.what == 1) {
                NewLoginBean loginResult = (NewLoginBean)msg.obj;
                KewanPlaySDK.getInstance().onLoginResult(4, "登录成功", loginResult);

                AccountBean accountBean = new AccountBean();
                accountBean.setId(loginResult.getData().getUser().getId());
                accountBean.setPhone(account);
                accountBean.setPassword(password);
                accountBean.setSaveTime(System.currentTimeMillis());

                try {
                    dbManager.saveOrUpdate(accountBean);
                } catch (DbException e) {
                    e.printStackTrace();
                }

                // agetype stored here is what iSTips later reads; with no stored value iSTips
                // treats the user as "4" and skips the limit query.
                SharePreferenceUtils.putString(activity,"agetype",""+loginResult.getData().getUser().getAgetype());//存储用户的年龄段
                SharePreferenceUtils.putString(activity,"uid",""+loginResult.getData().getUser().getId());//存储用户id
                Log.i("cccc", "handleMessage: " + loginResult.getData().getUser().getAgetype());
                Log.i("cccc", "id: " + loginResult.getData().getUser().getId() + "userid" + loginResult.getUserid());

            } else if (msg.what == 3) {
                // Clears isLogin so the next login() skips the replay, then opens the manual login
                // screen.
                String tipsMgs = (String) msg.obj;
                KewanPlaySDK.getInstance().onLoginResult(5, tipsMgs,null);
                SharePreferenceUtils.putBoolean(activity, "isLogin", false);
                Intent loginIntent = new Intent(activity, KewanLoginActivity.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(loginIntent);
            } else if (msg.what == 4) {
                try {
                    // agetype is read again but only the isTips value computed earlier decides the
                    // branch; the read value is passed on to the tips screen.
                    String agetype = SharePreferenceUtils.getString(payActivity, "agetype", "4");
                    if (isTips){
                            Intent intent = new Intent(payActivity, KewanPayTipsActivity.class);
                            intent.putExtra("KEWANLIMITTYPE",agetype);
                            intent.putExtra("KEWANLIMITPRICE", ""+payParams.getPrice());
                            payActivity.startActivity(intent);
                    }else{
                        Intent intent = new Intent(payActivity, KewanPayMethodActivity.class);
                        intent.putExtra("gid", payParams.getGid());
                        intent.putExtra("userid", payParams.getUserId());
                        intent.putExtra("price", ""+payParams.getPrice());
                        intent.putExtra("ext", payParams.getExtension());
                        intent.putExtra("coins", ""+payParams.getCoinNum());
                        intent.putExtra("roleid", payParams.getRoleId());
                        SharePreferenceUtils.putString(payActivity,"kewanext",payParams.getExtension());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        payActivity.startActivity(intent);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 5) {
                // 充值限额查询失败: 本次支付失败
                String tipsMgs = (String) msg.obj;
                // State 11 tells the game the payment did not start; the toast shows the same text
                // to the player.
                KewanPlaySDK.getInstance().onPayResult(11, tipsMgs);
                Toast.makeText(payActivity, tipsMgs, Toast.LENGTH_SHORT).show();
            }
        }
    };
    Activity activity;
    Activity payActivity;
    PayParams payParams;
    /**
     * Written by iSTips before it posts message 4 and read by the handler when that message is
     * processed.
     */
    Boolean isTips = false;

    /**
     * Without the isLogin flag or a stored account it simply opens KewanLoginActivity; otherwise
     * it logs in again with the newest stored account behind a waiting dialog.
     */
    public void login(Activity activity) {
        this.activity = activity;
        if (SharePreferenceUtils.getBoolean(activity, "isLogin", false)) {
            dbManager = KeWanDbUtils.getDaoImpl(activity);
            List<AccountBean> accountBean = null;
            try {
                // Rows are sorted by saveTime descending, so index 0 is the account saved most
                // recently.
                accountBean = dbManager.selector(AccountBean.class).orderBy("saveTime", true).findAll();
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (accountBean != null && accountBean.size() > 0) {
                account = accountBean.get(0).getPhone();
                password = accountBean.get(0).getPassword();

                // Returns without any login callback to the game when there is no network; only a
                // toast is shown.
                if (!SDKTools.isNetworkAvailable(KewanPlaySDK.getInstance().getContext())) {
                    Toast.makeText(KewanPlaySDK.getInstance().getContext(), "没用可用网络，请检查网络设置", Toast.LENGTH_LONG).show();
                    return;
                }

                if (logDialog == null) {
                    int myStyle = ResourceUtil.getStyleId(activity, "kewan_mystyle");
                    int waitLayoutId = ResourceUtil.getLayoutId(activity, "kewan_layout_wait");
                    logDialog = new CustomDialog(activity, myStyle, waitLayoutId);
                    logDialog.setCanceledOnTouchOutside(false);
                }
                if (logDialog != null && !logDialog.isShowing()) {
                    logDialog.show();
                }


                // The layout must contain kewan_login_loading; the frame animation is started here
                // and stopped in both network callbacks.
                imageView = (ImageView) logDialog.findViewById(ResourceUtil.getId(activity, "kewan_login_loading"));
                imageView.setImageResource(ResourceUtil.getDrawableId(activity, "animation_list"));
                animationDrawable = (AnimationDrawable) imageView.getDrawable();
                if (animationDrawable != null) {
                    animationDrawable.start();
                }


                KeWanPloyHttp.newuserLogin(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (logDialog != null) {
                            if (animationDrawable != null) {
                                animationDrawable.stop();
                            }
                            logDialog.dismiss();
                            logDialog = null;
                        }
                        // Both failure paths post message 3, so the player lands back on the login
                        // screen.
                        handler.sendMessage(handler.obtainMessage(3,"服务器跑丢了，请稍后再试....."));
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
                            // A body that fails to parse posts message 3 and leaves resul null, so
                            // no second message is sent below.
                            resul = new Gson().fromJson(response.body().string(), NewLoginBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendMessage(handler.obtainMessage(3,"服务器跑丢了，请稍后再试....."));
                        }
                        if (resul != null) {
                            // Only code 100 counts as success; any other code posts message 3 with
                            // the server's msg as the text.
                            if (resul.getCode() == 100) {
                                String _mobile = resul.getData().getUser().getMobile();
                                // A non-empty mobile number sets kewan_pay_istip to true; an empty
                                // or null one sets it to false.
                                if (!TextUtils.isEmpty(_mobile)) {
                                    SharePreferenceUtils.putBoolean(activity, "kewan_pay_istip", true);
                                } else {
                                    SharePreferenceUtils.putBoolean(activity, "kewan_pay_istip", false);
                                }
                                handler.sendMessage(handler.obtainMessage(1, resul));
                            } else {
                                handler.sendMessage(handler.obtainMessage(3, resul.getMsg()));
                            }
                        }
                    }
                }, account, password);
            } else {
                Intent loginIntent = new Intent(activity, KewanLoginActivity.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(loginIntent);
            }

        } else {
            Intent switchLoginIntent = new Intent(activity, KewanLoginActivity.class);
            switchLoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(switchLoginIntent);
        }

    }


    // 设置登录状态
    public void changeAccount(Activity context) {
        // Clears the stored login flag and credentials before opening the login screen, so a later
        // login() will not replay the account.
        try {
            SharePreferenceUtils.putBoolean(context, "isLogin", false);
            SharePreferenceUtils.putString(context, "account", "");
            SharePreferenceUtils.putString(context, "password", "");
            SharePreferenceUtils.putString(context, "agetype", "");
            Intent loginIntent = new Intent(context, KewanLoginActivity.class);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(loginIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * 退出
     */
    public void exit(Activity activity) {
        // A new exit dialog is built on every call, using the SDK context rather than the given
        // activity, and replaces any dialog held in logDialog.
        int exitStyleId = ResourceUtil.getStyleId(KewanPlaySDK.getInstance().getContext(), "kewan_mystyle");
        int exitLayoutId = ResourceUtil.getLayoutId(KewanPlaySDK.getInstance().getContext(), "kewan_dialog_exit");
        logDialog = new CustomDialog(KewanPlaySDK.getInstance().getContext(), exitStyleId, exitLayoutId);

        if (logDialog != null) {
            logDialog.setCanceledOnTouchOutside(false);
            logDialog.show();
        }

        int continueId = ResourceUtil.getId(KewanPlaySDK.getInstance().getContext(), "kewan_tv_continue");
        TextView kewan_tv_continue = (TextView) logDialog.findViewById(continueId);
        int exitId = ResourceUtil.getId(KewanPlaySDK.getInstance().getContext(), "kewan_tv_exit");
        TextView kewan_tv_exit = (TextView) logDialog.findViewById(exitId);

        // Continue reports state 32 (cancel) and exit reports state 33 (success); the dialog
        // itself does not close the game.
        kewan_tv_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logDialog.dismiss();
                if (logDialog != null) {
                    logDialog = null;
                }
                KewanPlaySDK.getInstance().onExit(32, "kewan sdk exit cancel");
            }
        });

        kewan_tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logDialog.dismiss();
                if (logDialog != null) {
                    logDialog = null;
                }
                KewanPlaySDK.getInstance().onExit(33, "kewan sdk exit success");
            }
        });
    }

    /**
     * payParams and payActivity are assigned after iSTips starts; the handler reads them when it
     * processes message 4 or 5 from its queue.
     */
    public void pay(Activity activity, PayParams payParams) {
        iSTips(activity, payParams,payParams.getUserId(), payParams.getPrice() );
        this.payParams = payParams;
        payActivity = activity;
    }

    /**
     * Decides whether the player sees the limit tips screen or the pay method screen, then reports
     * the outcome through message 4 or 5.
     */
    private void iSTips(Activity activity, PayParams payParams,String uid, double price) {

        String agetype = SharePreferenceUtils.getString(activity,"agetype","4");
        Log.i("cccc", "iSTips: " + agetype);
        // Age type "4", also the default when nothing is stored, needs no limit check and goes
        // straight to the pay method screen.
        if (agetype.equals("4")){
            isTips = false;
            handler.sendMessage(handler.obtainMessage(4, payParams));
            return;
        }

        if (logDialog == null) {
            int myStyle = ResourceUtil.getStyleId(activity, "kewan_mystyle");
            int waitLayoutId = ResourceUtil.getLayoutId(activity, "kewan_layout_wait");
            logDialog = new CustomDialog(activity, myStyle, waitLayoutId);
            logDialog.setCanceledOnTouchOutside(false);
        }
        if (logDialog != null && !logDialog.isShowing()) {
            logDialog.show();
        }

        ImageView imageView = (ImageView) logDialog.findViewById(ResourceUtil.getId(activity, "kewan_login_loading"));
        imageView.setImageResource(ResourceUtil.getDrawableId(activity, "animation_list"));
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.start();
        }

        // The server is queried with the user id and age type; the callback only sets isTips and
        // posts a message.
        KeWanPloyHttp.getTeenPaylimit(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (logDialog != null) {
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                    logDialog.dismiss();
                    logDialog = null;
                }
                handler.sendMessage(handler.obtainMessage(5,"服务器跑丢了，请稍后再试....."));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (logDialog != null) {
                        if (animationDrawable != null) {
                            animationDrawable.stop();
                        }
                        logDialog.dismiss();
                        logDialog = null;
                    }

                    TeenLimitPayBean resul = null;
                    try {
                        // A parse failure posts message 5 and leaves resul null, so nothing
                        // further happens below.
                        resul = new Gson().fromJson(response.body().string(), TeenLimitPayBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(5,"服务器跑丢了，请稍后再试....."));
                    }
                    if (resul != null) {
                        if (resul.getCode() == 100) {
                            int sum = 0;//充值总额
                            int limitprice = 0;//充值限制
                            // If either number fails to parse, that value stays 0; for age types 2
                            // and 3 sum and limit both at 0 then make any positive price show the
                            // tips screen.
                            try {
                                sum = Integer.parseInt(resul.getSum());
                                limitprice = Integer.parseInt(resul.getPrice());
                            }catch (NumberFormatException e){
                                e.printStackTrace();
                            }
                            // 根据年龄段和剩余额度决定是否弹出限制提示
                            if (agetype.equals("1")){
                                // Age types "1" and "5" always show the tips screen, whatever the
                                // amount.
                                isTips = true;
                            }else if (agetype.equals("2")){
                                // Type "2" allows at most 50 per payment and also checks the
                                // remaining quota; for example limit 400, sum 380 and price 30
                                // give 400 - 380 - 30 = -10, so the tips screen is shown.
                                if (price>50) {
                                    isTips = true;
                                }else if ((limitprice-sum - price)<0) {
                                    isTips = true;
                                }else{
                                    isTips = false;
                                }

                            }else if (agetype.equals("3")){
                                // Type "3" works the same way with a per-payment cap of 100; limit
                                // 400, sum 200 and price 80 leave 120, so payment goes ahead.
                                if (price>100) {
                                    isTips = true;
                                }else if ((limitprice-sum-price)<0) {
                                    isTips = true;
                                }else{
                                    isTips = false;
                                }
                            }else if (agetype.equals("4")){
                                isTips = false;
                            }else if (agetype.equals("5")){
                                isTips = true;
                            }else{
                                isTips = false;
                            }

                            // Posted only after isTips is set, so the handler's branch sees the
                            // value for this payment.
                            handler.sendMessage(handler.obtainMessage(4, payParams));
                        } else {
                            handler.sendMessage(handler.obtainMessage(5, resul.getMsg()));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }, uid,agetype);
    }


}
