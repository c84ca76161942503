/*
 * Signs the user in with a phone number and a verification code typed into the password field,
 * then reports the outcome to KewanPlaySDK. onCreate looks up the layout and each view by resource
 * name and routes their clicks to onClick. The login branch checks the input, shows a wait dialog
 * and calls KeWanPloyHttp.newuserLogin. Its OkHttp callback posts results to the Handler as
 * message codes: 1 for success, 3 for failure text. The Handler also handles code 2, which deletes
 * a saved account and refreshes the account list, and code 4, which only shows a toast.
 */
package com.symevex.ploy.sdk.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.symevex.ploy.sdk.adapter.AccountListAdapter;
import com.symevex.ploy.sdk.app.KewanPlaySDK;
import com.symevex.ploy.sdk.base.KewanBaseActivity;
import com.symevex.ploy.sdk.bean.AccountBean;
import com.symevex.ploy.sdk.bean.NewLoginBean;
import com.symevex.ploy.sdk.network.KeWanPloyHttp;
import com.symevex.ploy.sdk.utils.KeWanDbUtils;
import com.symevex.ploy.sdk.utils.KewanAssetsUtils;
import com.symevex.ploy.sdk.utils.ResourceUtil;
import com.symevex.ploy.sdk.utils.SDKTools;
import com.symevex.ploy.sdk.utils.SharePreferenceUtils;
import com.symevex.ploy.sdk.utils.XActivityUtils;
import com.symevex.ploy.sdk.view.CustomDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 验证码登录
 */

public class KewanCodeLoginActivity extends KewanBaseActivity implements View.OnClickListener {
    /**
     * Shared between the click handler and the network callback so that the callback can stop the
     * loading animation started inside the dialog.
     */
    AnimationDrawable animationDrawable;
    /**
     * View ids are resolved at runtime by name through ResourceUtil, so they are not compile-time
     * constants; onClick therefore compares them in an if-else chain instead of a switch.
     */
    int activity_login, id_edittext_phone, id_edittext_password, id_tv_login, id_tv_forget_pwd, id_kewan_iv_switch, id_kewan_tv_phone_register, id_kewan_rl_account, id_kewan_list_account, id_kewan_iv_clear, id_tv_onelogin;
    private int id_kewan_tv_yhxy, id_kewan_tv_yszc;
    EditText edittext_phone, edittext_password;
    TextView tv_login, tv_forget_pwd, kewan_tv_phone_register;
    private TextView kewan_tv_yhxy, kewan_tv_yszc;
    ImageView imageView;
    private boolean showPwd = false;
    AccountListAdapter accountListAdapter;
    ImageView kewan_iv_switch;
    RelativeLayout kewan_rl_account;
    ListView kewan_list_account;
    DbManager dbManager;
    ImageView kewan_iv_clear;
    /**
     * Holds the raw database query result; accountBeanArrayList below is the list handed to the
     * adapter and is refilled from it after each deletion.
     */
    List<AccountBean> accountBeanList;
    /**
     * Captured when login is clicked and read again by the Handler on success, so the saved
     * account holds the submitted values even if the fields change meanwhile.
     */
    String phone, password;
    ArrayList<AccountBean> accountBeanArrayList = new ArrayList<>();
    AccountBean lastAccountBean;
    /**
     * 显示Dialog
     */
    public CustomDialog logDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KewanAssetsUtils.getGame(this);
        KewanAssetsUtils.getType(this);
        activity_login = ResourceUtil.getLayoutId(this, "kewan_activity_login");
        setContentView(activity_login);
        // Registers this screen with XActivityUtils so the popAllActivity call after a successful
        // login also closes it.
        XActivityUtils.getInstance().pushActivity(this);
        // Keeps the activity from finishing when the user touches outside its window.
        setFinishOnTouchOutside(false);
        id_edittext_phone = ResourceUtil.getId(this, "kewan_edittext_phone");
        edittext_phone = (EditText) findViewById(id_edittext_phone);
        id_edittext_password = ResourceUtil.getId(this, "kewan_edittext_password");
        edittext_password = (EditText) findViewById(id_edittext_password);
        id_tv_login = ResourceUtil.getId(this, "kewan_tv_login");
        tv_login = (TextView) findViewById(id_tv_login);
        id_tv_forget_pwd = ResourceUtil.getId(this, "kewan_tv_forget_pwd");
        tv_forget_pwd = (TextView) findViewById(id_tv_forget_pwd);
        id_kewan_iv_switch = ResourceUtil.getId(this, "kewan_iv_switch");
        kewan_iv_switch = (ImageView) findViewById(id_kewan_iv_switch);
        id_kewan_tv_phone_register = ResourceUtil.getId(this, "kewan_tv_phone_register");
        kewan_tv_phone_register = (TextView) findViewById(id_kewan_tv_phone_register);
        id_kewan_rl_account = ResourceUtil.getId(this, "kewan_rl_account");
        kewan_rl_account = (RelativeLayout) findViewById(id_kewan_rl_account);
        id_kewan_list_account = ResourceUtil.getId(this, "kewan_list_account");
        kewan_list_account = (ListView) findViewById(id_kewan_list_account);
        id_kewan_iv_clear = ResourceUtil.getId(this, "kewan_iv_clear");
        kewan_iv_clear = (ImageView) findViewById(id_kewan_iv_clear);
        id_kewan_tv_yhxy = ResourceUtil.getId(this, "kewan_tv_yhxy");
        kewan_tv_yhxy = (TextView) findViewById(id_kewan_tv_yhxy);
        id_kewan_tv_yszc = ResourceUtil.getId(this, "kewan_tv_yszc");
        kewan_tv_yszc = (TextView) findViewById(id_kewan_tv_yszc);
        tv_login.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
        kewan_iv_switch.setOnClickListener(this);
        kewan_tv_phone_register.setOnClickListener(this);
        kewan_iv_clear.setOnClickListener(this);
        kewan_tv_yhxy.setOnClickListener(this);
        kewan_tv_yszc.setOnClickListener(this);

        // The Handler's success path checks this for null before saving, but the delete path (code
        // 2) uses it directly.
        dbManager = KeWanDbUtils.getDaoImpl(this);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == id_tv_login) {
            // Input is trimmed, so a field holding only spaces counts as empty and is rejected
            // below.
            phone = edittext_phone.getText().toString().trim();
            password = edittext_password.getText().toString().trim();
            if (phone.isEmpty()) {
                Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (password.isEmpty()) {
                Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!SDKTools.isNetworkAvailable(KewanPlaySDK.getInstance().getContext())) {
                Toast.makeText(KewanPlaySDK.getInstance().getContext(), "没用可用网络，请检查网络设置", Toast.LENGTH_LONG).show();
                return;
            }

            // The dialog is built lazily and set back to null after every response, so each login
            // attempt creates a fresh one.
            if (logDialog == null) {
                int kewan_mystyle = ResourceUtil.getStyleId(this, "kewan_mystyle");
                int kewan_layout_wait = ResourceUtil.getLayoutId(this, "kewan_layout_wait");
                logDialog = new CustomDialog(this, kewan_mystyle, kewan_layout_wait);
                logDialog.setCanceledOnTouchOutside(false);

            }
            if (logDialog != null && !logDialog.isShowing()) {
                logDialog.show();
            }
            // The loading image sits inside the dialog's layout; it is given the animation-list
            // drawable and cast to AnimationDrawable so it can be started and stopped.
            ImageView imageView = (ImageView) logDialog.findViewById(ResourceUtil.getId(this, "kewan_login_loading"));
            imageView.setImageResource(ResourceUtil.getDrawableId(this, "animation_list"));
            animationDrawable = (AnimationDrawable) imageView.getDrawable();
            if (animationDrawable != null) {
                animationDrawable.start();
            }
            //验证码登录
            KeWanPloyHttp.newuserLogin(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (logDialog != null) {

                        if (animationDrawable != null) {
                            animationDrawable.stop();
                        }
                        logDialog.dismiss();
                        logDialog = null;
                    }
                    // A transport failure goes through code 3, which reports code 5 to the SDK and
                    // shows the text.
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
                        // If parsing throws, the failure message is posted and resul stays null,
                        // so the block below does nothing more. If Gson returns null for an empty
                        // body, no message is posted at all and only the dialog disappears.
                        resul = new Gson().fromJson(response.body().string(), NewLoginBean.class);


                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(3, "服务器跑丢了，请稍后再试....."));
                        Log.i("cccc", "onResponse: " + e.toString());
                    }
                    if (resul != null) {
                        // Code 100 marks success. The bean goes to the Handler and this screen
                        // finishes at once; the Handler later pops every registered activity.
                        if (resul.getCode() == 100) {
                            handler.sendMessage(handler.obtainMessage(1, resul));
                            finish();
                        } else {
                            // Any other code shows the server's own message through the failure
                            // path.
                            handler.sendMessage(handler.obtainMessage(3, resul.getMsg()));
                        }

                    }

                }
            }, phone, password);
        } else if (view.getId() == id_kewan_iv_switch) {



        } else if (view.getId() == id_tv_forget_pwd) {
            Intent intent = new Intent(this, KewanForgetPwdActivity.class);
            startActivity(intent);
        } else if (view.getId() == id_kewan_tv_phone_register) {
            Intent intent = new Intent(this, KewanRegisterActivity.class);
            startActivity(intent);
        } else if (view.getId() == id_kewan_iv_clear) {
            // Toggles the saved-account list and swaps the arrow icon. If the list is INVISIBLE,
            // neither branch matches and nothing changes.
            if (kewan_rl_account.getVisibility() == View.VISIBLE) {
                int iv_down = ResourceUtil.getDrawableId(this, "kewan_iv_down");
                kewan_iv_clear.setImageResource(iv_down);
                kewan_rl_account.setVisibility(View.GONE);
            } else if (kewan_rl_account.getVisibility() == View.GONE) {
                int iv_up = ResourceUtil.getDrawableId(this, "kewan_up");
                kewan_iv_clear.setImageResource(iv_up);
                kewan_rl_account.setVisibility(View.VISIBLE);
            }
        }else if(view.getId()==id_kewan_tv_yhxy){
            Intent intent = new Intent(this, KewanUserAgreementActivity.class);
            // Both agreement links open the same activity and differ only in this extra value, "1"
            // here and "2" below.
            intent.putExtra("KEWAN_YHXY_TYPE","1");
            startActivity(intent);
        }else if(view.getId()==id_kewan_tv_yszc){
            Intent intent = new Intent(this, KewanUserAgreementActivity.class);
            intent.putExtra("KEWAN_YHXY_TYPE","2");
            startActivity(intent);
        }
    }

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the activity and
     * runs its messages there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                try {
                    NewLoginBean loginResult = (NewLoginBean) msg.obj;
                    // Success is reported with code 4 and the parsed bean; failures and
                    // cancellation use code 5 with a message and a null bean.
                    KewanPlaySDK.getInstance().onLoginResult(4, "登录成功", loginResult);

                    AccountBean accountBean = new AccountBean();
                    accountBean.setId(loginResult.getData().getUser().getId());
                    accountBean.setPhone(phone);
                    accountBean.setPassword(password);
                    accountBean.setSaveTime(System.currentTimeMillis());
                    //将信息添加到数据库
                    if(accountBean!=null && dbManager != null) {
                        // xUtils saveOrUpdate inserts the row or updates the one with the same id,
                        // so logging in again as the same user replaces that user's record.
                        dbManager.saveOrUpdate(accountBean);
                    }
                    // Both values are turned into strings by appending "" before they are stored
                    // in preferences.
                    SharePreferenceUtils.putString(KewanCodeLoginActivity.this, "agetype", loginResult.getData().getUser().getAgetype() + "");
                    SharePreferenceUtils.putString(KewanCodeLoginActivity.this, "uid", loginResult.getData().getUser().getId() + "");
                    Log.i("cccc", "id: " + loginResult.getData().getUser().getId() + "userid" + loginResult.getUserid());
                } catch (DbException e) {
                    e.printStackTrace();
                }
                XActivityUtils.getInstance().popAllActivity();
            } else if (msg.what == 2) {
                // Code 2 carries the AccountBean to remove. This Handler is passed to
                // AccountListAdapter when the adapter is built below.
                AccountBean accountBean = (AccountBean) msg.obj;
                try {
                    dbManager.delete(accountBean);
                    // Reloads every stored account after the delete. The result may be null or
                    // empty, which the else branch handles.
                    accountBeanList = dbManager.selector(AccountBean.class).findAll();
                    if (accountBeanList != null && accountBeanList.size() > 0) {
                        if (accountBeanArrayList != null && accountBeanArrayList.size() > 0) {
                            accountBeanArrayList.clear();
                        }
                        accountBeanArrayList.addAll(accountBeanList);
                        // A new adapter is built on each refresh around the refilled list and
                        // given this Handler again.
                        accountListAdapter = new AccountListAdapter( KewanCodeLoginActivity.this, accountBeanArrayList, handler);
                        kewan_list_account.setAdapter(accountListAdapter);
                        accountListAdapter.refresh(accountBeanArrayList);
                    } else {
                        // When no saved accounts remain, the dropdown toggle and list are hidden
                        // and both input fields are cleared.
                        kewan_iv_clear.setVisibility(View.GONE);
                        kewan_rl_account.setVisibility(View.GONE);
                        edittext_phone.setText("");
                        edittext_password.setText("");
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }

            } else if (msg.what == 3) {
                String tipsMgs = (String) msg.obj;
                // The failure code is reported to the SDK before the toast, so the SDK hears of
                // every failed attempt.
                KewanPlaySDK.getInstance().onLoginResult(5, tipsMgs, null);
                Toast.makeText(KewanCodeLoginActivity.this, tipsMgs, Toast.LENGTH_SHORT).show();

            }else if(msg.what==4){
                // Code 4 only shows the text and reports nothing to the SDK.
                String tipsMgs = (String) msg.obj;
                Toast.makeText(KewanCodeLoginActivity.this, tipsMgs, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 返回键 回调取消登录
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports cancellation to the SDK with code 5, then passes the key to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            KewanPlaySDK.getInstance().onLoginResult(5,"登录取消",null);
        }
        return super.onKeyDown(keyCode, event);
    }
}
