/*
 * Shows a login screen that asks the server for a generated account and password, displays them in
 * two text fields, and lets the user go on to mobile binding. getData starts the request with a
 * loading dialog. Its callback hands results to handler as messages: what 1 carries the parsed
 * bean for display, and what 3 carries an error text that is reported to KewanPlaySDK as login
 * result 5 and toasted. The callback also copies uid, nickname, login name and password into
 * fields, which the one-login click later puts into the Intent for KewanBindMobileActivity. Before
 * that jump, the login layout area is captured as a bitmap and written to external storage and the
 * media store.
 */
package com.symevex.ploy.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.symevex.ploy.sdk.app.KewanPlaySDK;
import com.symevex.ploy.sdk.bean.OneloginAccountBean;
import com.symevex.ploy.sdk.network.KeWanPloyHttp;
import com.symevex.ploy.sdk.utils.KewanAssetsUtils;
import com.symevex.ploy.sdk.utils.ResourceUtil;
import com.symevex.ploy.sdk.utils.XActivityUtils;
import com.symevex.ploy.sdk.view.CustomDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/*
 * 一键登录界面
 * */
public class KewanOneLoginActivity extends Activity implements View.OnClickListener {
    /**
     * Resource ids like this one are looked up by name at runtime through ResourceUtil, and the
     * view ids among them are compared against the clicked view's id in onClick.
     */
    int kewan_activity_onelogin;
    int id_kewan_ll_onelogin;
    /**
     * Its laid-out width and height set the crop size in activityShot.
     */
    LinearLayout kewan_ll_onelogin;
    int id_edittext_phone;
    TextView edittext_phone;
    int id_edittext_password;
    TextView edittext_password;
    int id_tv_onelogin;
    TextView tv_onelogin;
    int id_kewan_ck_checkbox;
    CheckBox kewan_ck_checkbox;
    int id_tv_register;
    TextView tv_register;
    int id_tv_login;
    TextView tv_login;
    int id_kewan_tv_yhxy;
    TextView kewan_tv_yhxy;
    /**
     * Read from assets in onCreate and passed to oneLoginAccount2 as the request's type argument.
     */
    String type = "";
    String gameId = "";
    //一键登录返回的json数据  数据解析用
    String uid = "";
    /**
     * Filled from a successful response in onResponse and empty until then, so a one-login tap
     * before the response forwards empty strings.
     */
    String kewannickname = "";
    String kewanloginname = "";
    String kewanpassword = "";
    /**
     * Loading animation from the wait dialog, started in getData and stopped in both network
     * callbacks.
     */
    AnimationDrawable animationDrawable;
    /**
     * Built lazily in getData and set back to null once the request finishes, so a later getData
     * call would build a fresh dialog.
     */
    public CustomDialog logDialog;
    String phone;
    String pwd;

    int iv_hide_pwd;
    ImageView kewan_iv_hide_pwd;
    private Boolean showPassword = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        kewan_activity_onelogin = ResourceUtil.getLayoutId(this, "kewan_activity_onelogin");
        setContentView(kewan_activity_onelogin);
        // Registers with XActivityUtils so onClick can remove it with popActivity when switching
        // to the account login screen.
        XActivityUtils.getInstance().pushActivity(this);
        // A touch outside the window does not finish the activity.
        setFinishOnTouchOutside(false);
        // Each name must exist in the packaged resources for the matching view to be found.
        id_kewan_ll_onelogin = ResourceUtil.getId(this, "kewan_ll_onelogin");
        kewan_ll_onelogin = (LinearLayout) findViewById(id_kewan_ll_onelogin);
        id_edittext_phone = ResourceUtil.getId(this, "kewan_edittext_phone");
        edittext_phone = (TextView) findViewById(id_edittext_phone);
        id_edittext_password = ResourceUtil.getId(this, "kewan_edittext_password");
        edittext_password = (TextView) findViewById(id_edittext_password);
        id_tv_onelogin = ResourceUtil.getId(this, "kewan_tv_onelogin");
        tv_onelogin = (TextView) findViewById(id_tv_onelogin);
        id_kewan_ck_checkbox = ResourceUtil.getId(this, "kewan_ck_checkbox");
        kewan_ck_checkbox = (CheckBox) findViewById(id_kewan_ck_checkbox);
        id_tv_register = ResourceUtil.getId(this, "kewan_tv_register");
        tv_register = (TextView) findViewById(id_tv_register);
        id_tv_login = ResourceUtil.getId(this, "kewan_tv_login");
        tv_login = (TextView) findViewById(id_tv_login);
        id_kewan_tv_yhxy = ResourceUtil.getId(this, "kewan_tv_yhxy");
        kewan_tv_yhxy = (TextView) findViewById(id_kewan_tv_yhxy);
        iv_hide_pwd = ResourceUtil.getId(this, "kewan_iv_hide_pwd");
        kewan_iv_hide_pwd = (ImageView) findViewById(iv_hide_pwd);
        //设置点击事件
        tv_onelogin.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        kewan_tv_yhxy.setOnClickListener(this);
        kewan_iv_hide_pwd.setOnClickListener(this);
        // The checkbox shows its state through its background, swapping between a ticked-square
        // and an empty-square drawable on every change.
        kewan_ck_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    int id_kewan_ic_fangkuaigou = ResourceUtil.getDrawableId(KewanOneLoginActivity.this, "kewan_ic_fangkuaigou");
                    kewan_ck_checkbox.setBackgroundResource(id_kewan_ic_fangkuaigou);
                } else {
                    int id_kewan_ic_fangkuai = ResourceUtil.getDrawableId(KewanOneLoginActivity.this, "kewan_ic_fangkuai");
                    kewan_ck_checkbox.setBackgroundResource(id_kewan_ic_fangkuai);
                }
            }
        });
        // type must be set before getData runs, because the request reads it.
        type = KewanAssetsUtils.getType(this);
        gameId = KewanAssetsUtils.getGame(this);
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //访问网络获取一键登录账号密码
    private void getData() {
        //初始化加载框
        if (logDialog == null) {
            // The wait dialog uses a named style and layout, and the kewan_login_loading image
            // inside that layout hosts the animation.
            int kewan_mystyle = ResourceUtil.getStyleId(this, "kewan_mystyle");
            int kewan_layout_wait = ResourceUtil.getLayoutId(this, "kewan_layout_wait");
            logDialog = new CustomDialog(this, kewan_mystyle, kewan_layout_wait);
            logDialog.setCanceledOnTouchOutside(false);
        }
        // After the block above, logDialog is non-null here; the isShowing check avoids calling
        // show a second time.
        if (logDialog != null && (!logDialog.isShowing())) {
            logDialog.show();
        }
        ImageView imageView = (ImageView) logDialog.findViewById(ResourceUtil.getId(this, "kewan_login_loading"));
        //使用ImageView显示动画
        imageView.setImageResource(ResourceUtil.getDrawableId(this, "animation_list"));
        // The cast expects animation_list to be an animation-list drawable; the null check skips
        // start when no drawable is set.
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
        //获取一键登录账号密码
        KeWanPloyHttp.oneLoginAccount2(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The loader is dismissed and cleared before the error is reported, so it does not
                // stay on screen after a failed call.
                if (logDialog != null) {
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                    logDialog.dismiss();//关闭加载框
                    logDialog = null;
                }
                handler.sendMessage(
                        handler.obtainMessage(3, "服务器跑丢了，请稍后再试.....")
                );
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                OneloginAccountBean resul;
                try {
                    if (logDialog != null) {
                        if (animationDrawable != null) {
                            animationDrawable.stop();
                        }
                        logDialog.dismiss();//关闭加载框
                        logDialog = null;
                    }

                    // A parse error, or a null data or user below, lands in the catch block and is
                    // reported with the same generic text as a network failure.
                    resul = new Gson().fromJson(response.body().string(), OneloginAccountBean.class);
                    if (resul != null) {
                        // Only code 100 counts as success, and any other code forwards the
                        // server's msg as a what 3 error. A null bean, as Gson returns for an
                        // empty body, sends no message at all.
                        if (resul.getCode() == 100) {
                            // The bean is sent before the fields are copied; handleMessage reads
                            // from the bean itself, not from these fields.
                            handler.sendMessage(
                                    handler.obtainMessage(1, resul)
                            );
                            uid = resul.getData().getUser().getId();
                            kewannickname = resul.getData().getUser().getNickname();
                            kewanloginname = resul.getData().getUser().getGame_login_name();
                            kewanpassword = resul.getData().getUser().getPassword();
                        } else {
                            handler.sendMessage(
                                    handler.obtainMessage(3, resul.getMsg())
                            );
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(
                            handler.obtainMessage(3, "服务器跑丢了，请稍后再试.....")
                    );
                }
            }
        }, type);
    }

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the activity, the main thread, and handleMessage runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OneloginAccountBean resul;
            if (msg.what == 1) {//如果获取到数据
                try {
                    resul = (OneloginAccountBean) msg.obj;
                    //刷新账号密码
                    edittext_phone.setText(resul.getData().getUser().getGame_login_name());
                    edittext_password.setText(resul.getData().getUser().getPassword());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 3) {//其它错误
                String tipsMgs = (String) msg.obj;
                // Reports result code 5 with the message and no data to the SDK's login listener.
                KewanPlaySDK.getInstance().onLoginResult(5, tipsMgs, null);
                Toast.makeText(KewanOneLoginActivity.this, tipsMgs, Toast.LENGTH_SHORT).show();
            }


        }
    };

    @Override
    public void onClick(View view) {
        // Opens the account login screen and pops this activity off XActivityUtils.
        if (view.getId() == id_tv_login) {
            startActivity(new Intent(KewanOneLoginActivity.this, KewanLoginActivity.class));
            XActivityUtils.getInstance().popActivity(KewanOneLoginActivity.this);
        } else if (view.getId() == id_tv_onelogin) {
            // The agreement checkbox must be ticked; otherwise only a toast is shown.
            if (kewan_ck_checkbox.isChecked()) {
                // The screenshot is taken before navigating, while the credentials are still on
                // screen; a failed save only changes the toast text.
                if (saveAccountPic()) { //保存账号密码截图到本地
                    Toast.makeText(KewanOneLoginActivity.this, "账号密码已截图保存", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(KewanOneLoginActivity.this, "账号密码截图保存失败，请牢记账号密码", Toast.LENGTH_LONG).show();
                }
                //延时跳转到手机绑定界面 传递账号数据
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(KewanOneLoginActivity.this, KewanBindMobileActivity.class);
                        // Concatenating with an empty string turns a null uid into the text "null"
                        // rather than a null extra.
                        intent.putExtra("kewanuid", "" + uid);
                        intent.putExtra("kewannickname", kewannickname);
                        intent.putExtra("kewanloginname", kewanloginname);
                        intent.putExtra("kewanpassword", kewanpassword);
                        startActivity(intent);
                    }
                }, 1000);
            } else {
                Toast.makeText(KewanOneLoginActivity.this, "请同意勾选用户协议", Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == id_kewan_tv_yhxy) {
            Intent intent = new Intent(KewanOneLoginActivity.this, KewanUserAgreementActivity.class);
            // Passes the value 1 under KEWAN_YHXY_TYPE for the agreement screen to read.
            intent.putExtra("KEWAN_YHXY_TYPE", "1");
            startActivity(intent);
        } else if (view.getId() == id_tv_register) {
            startActivity(new Intent(KewanOneLoginActivity.this, KewanRegisterActivity.class));
        }
    }

    /**
     * 截图保存账号和密码，方便以后登录。
     */
    private boolean saveAccountPic() {
        //获取截图
        Bitmap bitmap = activityShot(this);
        //保存截图图片到本地
        return saveBitmap(bitmap);
    }


    /**
     * 获取登录布局区域的截图
     *
     * @param activity 需要截图的Acticity
     */
    public Bitmap activityShot(Activity activity) {
        /* 获取windows中最顶层的view */
        View view = activity.getWindow().getDecorView();
        // The decor view's drawing cache is the pixel source; it is enabled and built here and
        // destroyed right after the crop, so it lives only for this call.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        /* 获取状态栏高度 */
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        int statusBarHeights = rect.top;
        WindowManager windowManager = activity.getWindowManager();

        /* 获取屏幕宽和高 */
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        int widths = outMetrics.widthPixels;
        int heights = outMetrics.heightPixels;

        /* 按登录布局的宽高截取 */
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, kewan_ll_onelogin.getWidth(), kewan_ll_onelogin.getHeight());
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * 保存到图片到本地, 写入失败时返回false
     */
    public boolean saveBitmap(Bitmap bitmap) {
        // The folder is named image and sits under the external storage root. If mkdir fails,
        // opening the stream below throws and the method returns false.
        File appDir = new File(Environment.getExternalStorageDirectory(), "image");
        if (!appDir.exists()) {
            appDir.mkdir();//创建文件目录
        }
        // The file name is fixed, so each save overwrites the previous image.png.
        String fileName = "image" + ".png"; //写出的文件名称
        File file = new File(appDir, fileName);
        // try-with-resources closes the stream even when compress throws, and any exception here
        // makes the method return false.
        try (FileOutputStream fos =
                     new FileOutputStream(file)) {//写入文件流
            //往文件流内写入图片
            bitmap.compress(
                    Bitmap.CompressFormat.PNG, 100, fos
            );
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Adding the file to the media store is a separate step. If it fails, the error is only
        // logged and the method still returns true.
        try {
            //插入系统图库
            MediaStore.Images.Media.insertImage(getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //通知本地相册更新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(file)));
        // true means the PNG file was written, whatever happened with the media store insert and
        // the scanner broadcast.
        return true;
    }
}
