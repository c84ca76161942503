/*
 * Shows an account-and-password login screen. onCreate binds views by resource name and registers
 * the activity with XActivityUtils, and onResume fills the fields and a dropdown from accounts
 * saved in the local database. onClick checks the input, shows a waiting dialog and calls
 * KeWanPloyHttp.newuserLogin, whose callback passes outcomes to the shared handler as messages: 1
 * for success and 3 for an error text. The adapter is given the same handler, and message 2
 * carries an AccountBean to delete. On success the handler reports to KewanPlaySDK, saves the
 * account, stores age type and uid in preferences and closes every registered activity.
 */
package com.symevex.ploy.sdk.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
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
 * 登录界面
 *
 */

public class KewanLoginActivity extends KewanBaseActivity implements View.OnClickListener {

    /**
     * Resource ids are looked up by name at runtime. onClick compares the clicked view's id
     * against these fields, so each one must be set in onCreate before any click arrives.
     */
    int id_edittext_phone;
    int id_edittext_password;
    int id_tv_onelogin;
    int id_tv_login;
    int id_tv_forget_pwd;
    int id_kewan_iv_switch;
    int id_kewan_tv_phone_register;
    int activity_login;
    int id_kewan_iv_clear;
    int id_kewan_rl_account;
    int id_kewan_list_account;
    EditText edittext_phone;
    EditText edittext_password;
    TextView tv_login;
    TextView tv_forget_pwd;
    ImageView kewan_iv_switch;
    ImageView kewan_iv_clear;
    RelativeLayout kewan_rl_account;
    ListView kewan_list_account;
    TextView kewan_tv_phone_register;
    private TextView kewan_tv_yhxy;
    private TextView kewan_tv_yszc;

    private int id_kewan_tv_yhxy;
    private int id_kewan_tv_yszc;

    /**
     * True while the password is shown in plain text; each tap on the switch icon flips it and
     * changes the input type to match.
     */
    private boolean showPwd = false;
    AnimationDrawable animationDrawable;
    /**
     * Created on the first login tap and set back to null after each response, so the next tap
     * builds a fresh dialog.
     */
    public CustomDialog logDialog;
    DbManager dbManager;
    /**
     * accountBeanList holds the raw query result. accountBeanArrayList is the list the adapter and
     * the row click listener read, so it is cleared and refilled in place rather than replaced.
     */
    List<AccountBean> accountBeanList;
    ArrayList<AccountBean> accountBeanArrayList = new ArrayList<>();
    AccountListAdapter accountListAdapter;
    ImageView imageView;
    /**
     * Hold the values last submitted or picked from the dropdown; message 1 saves these, not the
     * text fields, when a login succeeds.
     */
    String phone;
    String password;

    /**
     * Set in onResume to the final element of the account list.
     */
    AccountBean lastAccountBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        KewanAssetsUtils.getGame(this);
        KewanAssetsUtils.getType(this);

        // Layout and view ids come from names through ResourceUtil, so each name used here must
        // exist in the app's resources.
        activity_login = ResourceUtil.getLayoutId(this, "kewan_activity_login");
        setContentView(activity_login);

        // Registering here lets popAllActivity in message 1 close this screen together with the
        // other registered activities.
        XActivityUtils.getInstance().pushActivity(this);

        // Keeps the activity open when the user touches outside it, which matters when it is shown
        // with a dialog theme.
        setFinishOnTouchOutside(false); // 点击外面不可用关闭Dialog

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
        kewan_tv_phone_register = findViewById(id_kewan_tv_phone_register);
        id_kewan_rl_account = ResourceUtil.getId(this, "kewan_rl_account");
        kewan_rl_account = (RelativeLayout) findViewById(id_kewan_rl_account);
        id_kewan_list_account = ResourceUtil.getId(this, "kewan_list_account");
        kewan_list_account = findViewById(id_kewan_list_account);
        id_kewan_iv_clear = ResourceUtil.getId(this, "kewan_iv_clear");
        kewan_iv_clear = findViewById(id_kewan_iv_clear);
        id_kewan_tv_yhxy = ResourceUtil.getId(this, "kewan_tv_yhxy");
        kewan_tv_yhxy = findViewById(id_kewan_tv_yhxy);
        id_kewan_tv_yszc = ResourceUtil.getId(this, "kewan_tv_yszc");
        kewan_tv_yszc = findViewById(id_kewan_tv_yszc);

        tv_login.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
        kewan_iv_switch.setOnClickListener(this);
        kewan_tv_phone_register.setOnClickListener(this);
        kewan_iv_clear.setOnClickListener(this);
        kewan_tv_yhxy.setOnClickListener(this);
        kewan_tv_yszc.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from registration or password reset re-reads the
        // saved accounts.
        try {
            dbManager = KeWanDbUtils.getDaoImpl(this);
            // The second orderBy argument marks descending order in xUtils, so index 0 is the
            // account with the newest saveTime and prefills the fields.
            accountBeanList = dbManager.selector(AccountBean.class).orderBy("saveTime", true).findAll();
            if (accountBeanList != null && accountBeanList.size() > 0) {
                // Clearing first keeps a repeated resume from doubling entries; three saved
                // accounts would otherwise become six.
                if (accountBeanArrayList != null && accountBeanArrayList.size() > 0) {
                    accountBeanArrayList.clear();
                }
                // The dropdown icon is only made visible when at least one saved account exists.
                kewan_iv_clear.setVisibility(View.VISIBLE);
                edittext_phone.setText(accountBeanList.get(0).getPhone());
                edittext_password.setText(accountBeanList.get(0).getPassword());
                accountBeanArrayList.addAll(accountBeanList);

                // A new adapter is built on each resume over the same list, with the handler that
                // serves delete requests.
                accountListAdapter = new AccountListAdapter(KewanLoginActivity.this, accountBeanArrayList, handler);
                kewan_list_account.setAdapter(accountListAdapter);
                accountListAdapter.notifyDataSetChanged();
                kewan_list_account.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // 下面是切换账号更改数据
                        kewan_rl_account.setVisibility(View.GONE);
                        // Picking a row hides the dropdown and copies that row's credentials into
                        // both the fields and the phone and password fields.
                        phone = accountBeanArrayList.get(position).getPhone();
                        password = accountBeanArrayList.get(position).getPassword();
                        edittext_phone.setText(phone);
                        edittext_password.setText(password);


                    }
                });

                // The loop ends on the last index, so with three accounts lastAccountBean becomes
                // the one at index 2, the oldest by saveTime.
                for (int i = 0; i < accountBeanArrayList.size(); i++) {
                    lastAccountBean = accountBeanArrayList.get(i);
                }

            }
        } catch (DbException e) {
            // A database error is only logged, leaving the fields and list as they were.
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == id_tv_login) {
            // Values are trimmed, so input made only of spaces counts as empty and stops the login
            // with a toast.
            phone = edittext_phone.getText().toString().trim();
            password = edittext_password.getText().toString().trim();
            if (phone.isEmpty()) {
                Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (password.isEmpty()) {
                Toast.makeText(this, "登录密码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // Without a network the request is never sent and no dialog appears.
            if (!SDKTools.isNetworkAvailable(KewanPlaySDK.getInstance().getContext())) {
                Toast.makeText(KewanPlaySDK.getInstance().getContext(), "没用可用网络，请检查网络设置", Toast.LENGTH_LONG).show();
                return;
            }
            // The dialog is built once per request cycle from a style and layout looked up by
            // name, and outside touches cannot cancel it.
            if (logDialog == null) {
                int kewan_mystyle = ResourceUtil.getStyleId(KewanLoginActivity.this, "kewan_mystyle");
                int kewan_layout_wait = ResourceUtil.getLayoutId(KewanLoginActivity.this, "kewan_layout_wait");
                logDialog = new CustomDialog(KewanLoginActivity.this, kewan_mystyle, kewan_layout_wait);
                logDialog.setCanceledOnTouchOutside(false);

            }
            if (logDialog != null && !logDialog.isShowing()) {
                logDialog.show();
            }

            // The loading image inside the dialog is given the animation_list drawable; the cast
            // requires that resource to be a frame animation.
            ImageView imageView = logDialog.findViewById(ResourceUtil.getId(this, "kewan_login_loading"));
            imageView.setImageResource(ResourceUtil.getDrawableId(this, "animation_list"));
            animationDrawable = (AnimationDrawable) imageView.getDrawable();
            if (animationDrawable != null) {
                animationDrawable.start();
            }

            // The callback runs on an OkHttp background thread, so results reach the screen
            // through handler messages rather than direct UI calls.
            KeWanPloyHttp.newuserLogin(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Stops the animation and drops the dialog so a retry starts with a new one.
                    if (logDialog != null) {
                        if (animationDrawable != null) {
                            animationDrawable.stop();
                        }
                        logDialog.dismiss();
                        logDialog = null;
                    }
                    // Message 3 shows this text in a toast and reports it to KewanPlaySDK as a
                    // failure.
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
                    try {     Gson gson = new Gson();
                              // The response body is read once as a string; if reading or parsing
                              // throws, message 3 is sent and resul stays null, so nothing else
                              // follows.
                              resul = gson.fromJson(response.body().string(), NewLoginBean.class);//通过Gson解析返回数据
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(3, "服务器跑丢了，请稍后再试....."));
                        Log.i("cccc", "onResponse: "+e.toString());
                    }
                    if (resul != null) {
                        // Only a code of 100 is treated as success; any other code forwards the
                        // server's msg as a failure text.
                        if (resul.getCode() == 100) {
                            handler.sendMessage(handler.obtainMessage(1, resul));
                            // finish is requested straight after posting, while message 1 still
                            // runs later on the main thread to save the account.
                            finish();
                        } else {
                            handler.sendMessage(handler.obtainMessage(3, resul.getMsg()));
                        }
                    }
                }
            }, phone, password);

        } else if (v.getId() == id_kewan_iv_switch) {
            // 暗文明文切换
            if (!showPwd) {
                showPwd = true;
                int pwdIconId = ResourceUtil.getDrawableId(KewanLoginActivity.this, "kewan_pwd_show");
                kewan_iv_switch.setImageResource(pwdIconId);
                // The visible-password variation shows the characters; switching back to
                // TYPE_TEXT_VARIATION_PASSWORD masks them again.
                edittext_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                showPwd = false;
                int pwdIconId = ResourceUtil.getDrawableId(KewanLoginActivity.this, "kewan_pwd_hidden");
                kewan_iv_switch.setImageResource(pwdIconId);
                edittext_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        } else if (v.getId() == id_tv_forget_pwd) {
            startActivity(new Intent(this, KewanForgetPwdActivity.class));
        } else if (v.getId() == id_kewan_tv_phone_register) {
            startActivity(new Intent(this, KewanRegisterActivity.class));
        } else if (v.getId() == id_kewan_iv_clear) {
            // The icon toggles the dropdown between VISIBLE and GONE and swaps its arrow image; if
            // the layout were INVISIBLE, neither branch would run.
            if (kewan_rl_account.getVisibility() == View.VISIBLE) {
                int iv_down = ResourceUtil.getDrawableId(KewanLoginActivity.this, "kewan_iv_down");
                kewan_iv_clear.setImageResource(iv_down);
                kewan_rl_account.setVisibility(View.GONE);
            } else if (kewan_rl_account.getVisibility() == View.GONE) {
                int iv_up = ResourceUtil.getDrawableId(KewanLoginActivity.this, "kewan_up");
                kewan_iv_clear.setImageResource(iv_up);
                kewan_rl_account.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == id_kewan_tv_yhxy) {
            Intent intent = new Intent(KewanLoginActivity.this, KewanUserAgreementActivity.class);
            // Both agreement links open the same activity; only the KEWAN_YHXY_TYPE extra differs,
            // 1 here and 2 below.
            intent.putExtra("KEWAN_YHXY_TYPE","1");
            startActivity(intent);
        } else if (v.getId() == id_kewan_tv_yszc) {
            Intent intent = new Intent(KewanLoginActivity.this, KewanUserAgreementActivity.class);
            intent.putExtra("KEWAN_YHXY_TYPE","2");
            startActivity(intent);
        }


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports a cancel with code 5 before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            KewanPlaySDK.getInstance().onLoginResult(5, "登录取消", null);
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Built without a Looper argument during field setup, so it binds to the thread creating the
     * activity, the main thread, and its messages run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                try {
                    NewLoginBean loginResult = (NewLoginBean) msg.obj;

                    // Success is reported with code 4 before the local save, so the caller is told
                    // even if the database write fails.
                    KewanPlaySDK.getInstance().onLoginResult(4, "登录成功", loginResult);

                    AccountBean accountBean = new AccountBean();
                    // The account takes the user id from the server and the phone and password
                    // fields; the current time as saveTime puts it first in the next onResume
                    // listing.
                    accountBean.setId(loginResult.getData().getUser().getId());
                    accountBean.setPhone(phone);
                    accountBean.setPassword(password);
                    accountBean.setSaveTime(System.currentTimeMillis());


                    if (accountBean != null) {
                        dbManager.saveOrUpdate(accountBean);
                    }
                    // Age type and id are stored as strings by appending an empty string.
                    SharePreferenceUtils.putString(KewanLoginActivity.this, "agetype", loginResult.getData().getUser().getAgetype() + "");
                    SharePreferenceUtils.putString(KewanLoginActivity.this, "uid", loginResult.getData().getUser().getId() + "");
                    Log.i("cccc", "id: "+loginResult.getData().getUser().getId()+"userid"+loginResult.getUserid() );
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // Runs whether or not saving threw, so any successful login closes all activities
                // registered with XActivityUtils.
                XActivityUtils.getInstance().popAllActivity();
            } else if (msg.what == 2) {
                // Deletes the given account and re-reads the table; unlike onResume this query
                // sets no order.
                AccountBean accountBean = (AccountBean) msg.obj;
                try {
                    dbManager.delete(accountBean);
                    accountBeanList = dbManager.selector(AccountBean.class).findAll();
                    if (accountBeanList != null && accountBeanList.size() > 0) {
                        if (accountBeanArrayList != null && accountBeanArrayList.size() > 0) {
                            accountBeanArrayList.clear();
                        }
                        accountBeanArrayList.addAll(accountBeanList);
                        // A fresh adapter is set over the refilled list and then refreshed with
                        // it.
                        accountListAdapter = new AccountListAdapter(KewanLoginActivity.this, accountBeanArrayList, handler);
                        kewan_list_account.setAdapter(accountListAdapter);
                        accountListAdapter.refresh(accountBeanArrayList);

                    } else {
                        // With no accounts left, the dropdown and its icon are hidden and both
                        // fields are emptied.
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

                // The same text is reported to KewanPlaySDK with code 5 and shown in a toast.
                KewanPlaySDK.getInstance().onLoginResult(5, tipsMgs, null);

                Toast.makeText(KewanLoginActivity.this, tipsMgs, Toast.LENGTH_SHORT).show();
            } else if(msg.what == 4){
                String tipsMgs = (String) msg.obj;
                Toast.makeText(KewanLoginActivity.this, tipsMgs, Toast.LENGTH_SHORT).show();
            }
        }
    };

}
