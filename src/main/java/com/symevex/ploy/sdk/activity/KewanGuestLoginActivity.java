/*
 * Runs a guest login as soon as the screen is created, with no user input. It shows a looping wait
 * dialog, sends the device ID through KeWanPloyHttp.kewanGuestLogin, and passes the parsed
 * NewLoginBean from the network callback to a Handler. On success the Handler reports to
 * KewanPlaySDK and saves the user id and age type in shared preferences; otherwise it shows the
 * message as a toast. The stored response (mloginResult) and userid are then read by the click
 * handlers: skip may open KewanTipsActivity, register opens KewanGuestBindActivity, and the
 * agreement links open KewanUserAgreementActivity. Separate helpers capture the window and save
 * the image to external storage.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.symevex.ploy.sdk.app.KewanPlaySDK;
import com.symevex.ploy.sdk.base.KewanBaseActivity;
import com.symevex.ploy.sdk.bean.NewLoginBean;
import com.symevex.ploy.sdk.network.KeWanPloyHttp;
import com.symevex.ploy.sdk.utils.DeviceIDUtil;
import com.symevex.ploy.sdk.utils.KewanAssetsUtils;
import com.symevex.ploy.sdk.utils.ResourceUtil;
import com.symevex.ploy.sdk.utils.SharePreferenceUtils;
import com.symevex.ploy.sdk.utils.XActivityUtils;
import com.symevex.ploy.sdk.view.CustomDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class KewanGuestLoginActivity extends KewanBaseActivity implements View.OnClickListener {
    /**
     * Each int id_* field holds a resource id looked up by name through ResourceUtil and is paired
     * with the view found from it in onCreate; onClick tells clicks apart by comparing view ids
     * against these ints.
     */
    int kewan_activity_guestlogin;
    int id_kewan_ll_onelogin;
    LinearLayout kewan_ll_onelogin;

    int id_edittext_phone;
    TextView edittext_phone;

    int id_edittext_password;
    TextView edittext_password;

    int id_kewan_ck_checkbox;
    CheckBox kewan_ck_checkbox;

    int id_tv_register;
    TextView tv_register;

    int id_kewan_tv_skip;
    TextView kewan_tv_skip;

    int id_kewan_tv_yhxy;
    TextView kewan_tv_yhxy;

    int id_kewan_tv_ysxy;
    TextView kewan_tv_ysxy;

    int iv_hide_pwd;
    ImageView kewan_iv_hide_pwd;

    int id_tv_onelogin;
    TextView tv_onelogin;
    String phone;
    String pwd;
    /**
     * Set only by the Handler after a successful login. If register is tapped before the response
     * arrives, it is still null when passed to KewanGuestBindActivity.
     */
    String userid;
    String type="";
    String gameId="";
    String uid="";
    String kewannickname ="";
    String kewanloginname ="";
    String kewanpassword="";
    private Boolean showPassword = false;
    AnimationDrawable animationDrawable;
    /**
     * Created lazily in getData. Both network callbacks dismiss it and set it back to null, so a
     * later getData call builds a fresh dialog.
     */
    public CustomDialog logDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts and ids are resolved by name at runtime, so each named resource must exist in
        // the host app's resources.
        kewan_activity_guestlogin = ResourceUtil.getLayoutId(this, "kewan_activity_guestlogin");
        setContentView(kewan_activity_guestlogin);
        // Registering here lets the later popActivity calls close this screen.
        XActivityUtils.getInstance().pushActivity(this);
        setFinishOnTouchOutside(false);

        id_kewan_ll_onelogin = ResourceUtil.getId(this, "kewan_ll_onelogin");
        kewan_ll_onelogin = (LinearLayout) findViewById(id_kewan_ll_onelogin);

        id_edittext_phone = ResourceUtil.getId(this, "kewan_edittext_phone");
        edittext_phone = (TextView) findViewById(id_edittext_phone);

        id_edittext_password = ResourceUtil.getId(this, "kewan_edittext_password");
        edittext_password = (TextView) findViewById(id_edittext_password);

        id_kewan_ck_checkbox= ResourceUtil.getId(this, "kewan_ck_checkbox");
        kewan_ck_checkbox = (CheckBox) findViewById(id_kewan_ck_checkbox);

        id_tv_register= ResourceUtil.getId(this, "kewan_tv_register");
        tv_register = (TextView) findViewById(id_tv_register);

        id_kewan_tv_skip= ResourceUtil.getId(this, "kewan_tv_skip");
        kewan_tv_skip = (TextView) findViewById(id_kewan_tv_skip);

        id_kewan_tv_yhxy= ResourceUtil.getId(this, "kewan_tv_yhxy");
        kewan_tv_yhxy = (TextView) findViewById(id_kewan_tv_yhxy);

        id_kewan_tv_ysxy= ResourceUtil.getId(this, "kewan_tv_ysxy");
        kewan_tv_ysxy = (TextView) findViewById(id_kewan_tv_ysxy);

        // Only these four views get listeners; the phone, password and checkbox views are looked
        // up but never wired to a click handler here.
        tv_register.setOnClickListener(this);
        kewan_tv_skip.setOnClickListener(this);
        kewan_tv_yhxy.setOnClickListener(this);
        kewan_tv_ysxy.setOnClickListener(this);

        type = KewanAssetsUtils.getType(this);
        gameId = KewanAssetsUtils.getGame(this);

        // The login request starts directly from onCreate, before any view has been interacted
        // with.
        getData();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getData() {
        // Reuses an existing dialog when there is one; the check on isShowing keeps show() from
        // being called twice.
        if (logDialog == null) {
            int kewan_mystyle = ResourceUtil.getStyleId(this, "kewan_mystyle");
            int kewan_layout_wait = ResourceUtil.getLayoutId(this, "kewan_layout_wait");
            logDialog = new CustomDialog(this, kewan_mystyle, kewan_layout_wait);
            logDialog.setCanceledOnTouchOutside(false);
        }
        if (logDialog != null && !logDialog.isShowing()) {
            logDialog.show();
        }
        // The loading image is looked up inside the dialog's own layout, after show(), so that
        // layout must contain a view named kewan_login_loading.
        ImageView imageView = (ImageView) logDialog.findViewById(ResourceUtil.getId(this,"kewan_login_loading"));
        imageView.setImageResource(ResourceUtil.getDrawableId(this, "animation_list"));
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
        // OkHttp runs these callbacks off the main thread, which is why results reach the UI
        // through handler messages rather than direct view calls.
        KeWanPloyHttp.kewanGuestLogin(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (logDialog != null) {
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                    logDialog.dismiss();
                    logDialog = null;
                }
                // Message what 3 carries a plain text string that the Handler shows as a toast.
                handler.sendMessage(handler.obtainMessage(3, "服务器跑丢了，请稍后再试....."));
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
                    try {
                        // If parsing throws, mloginResult keeps its earlier value (null on first
                        // use), and an error toast is queued.
                        mloginResult = new Gson().fromJson(response.body().string(), NewLoginBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(3, "服务器跑丢了，请稍后再试....."));
                    }
                    // Code 100 goes to the Handler as a login; any other code shows its msg as a
                    // toast, and the parsed object stays in mloginResult, so getSkip can still act
                    // on code 120.
                    if (mloginResult != null) {
                        if (mloginResult.getCode() == 100) {       //登录成功
                            handler.sendMessage(handler.obtainMessage(1, mloginResult));
                        } else {
                            handler.sendMessage(handler.obtainMessage(3, mloginResult.getMsg()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, DeviceIDUtil.getDeviceId(this), "android", "1");
    }

    /**
     * Written by the network callback and read by the Handler and getSkip; it is the only record
     * of the last response.
     */
    NewLoginBean mloginResult;
    /**
     * A Handler built with no Looper binds to the thread that constructs the activity, the main
     * thread, so handleMessage can touch views and show toasts.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                try {
                    NewLoginBean kewanUserinfo = (NewLoginBean) msg.obj;

                    KewanPlaySDK.getInstance().onLoginResult(4, "登录成功", kewanUserinfo);
                    // The numeric id is turned into a string by concatenation, so an id of 42
                    // becomes "42".
                    userid = kewanUserinfo.getData().getUser().getId() +  "";
                    SharePreferenceUtils.putString(KewanGuestLoginActivity.this, "KEWANUID", kewanUserinfo.getData().getUser().getId()+"");
                    SharePreferenceUtils.putString(KewanGuestLoginActivity.this, "agetype", kewanUserinfo.getData().getUser().getAgetype()+"");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 3) {
                String tipsMgs = (String) msg.obj;
                // A null text is dropped silently instead of being shown as an empty toast.
                if (tipsMgs == null) {
                    return;
                }
                Toast.makeText(KewanGuestLoginActivity.this, tipsMgs, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 防沉迷跳转
     *
     */
    private void getSkip(){
        // With no response yet, skip does nothing here, and onClick still closes the screen.
        if(mloginResult==null){
            return;
        }
        if (mloginResult.getCode() == 100) {
            // For code 100, the tips screen opens only when the user's time is 0; any other value
            // falls through without starting anything.
            if(mloginResult.getData().getUser().getTime()==0){
            try {
                String _type = mloginResult.getData().getUser().getAgetype()+"";
                String _time = mloginResult.getData().getUser().getTime()+"";

                Intent intent = new Intent(this, KewanTipsActivity.class);
                intent.putExtra("KEWANLIMITTYPE",_type);
                intent.putExtra("KEWANLIMITTIME",_time);
                intent.putExtra("userid",mloginResult.getData().getUser().getId()+"");
                intent.putExtra("KEWAN_LIMIT_MSG","");
                intent.putExtra("KEWAN_TIP_TYPE","");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
        }else if (mloginResult.getCode() == 120){
                //弹出防沉迷
            try {
                Intent intent = new Intent(this, KewanTipsActivity.class);
                intent.putExtra("KEWANLIMITTIME","0");
                intent.putExtra("KEWAN_TIP_TYPE","3");
                intent.putExtra("userid",mloginResult.getUserid()+"");
                intent.putExtra("KEWAN_TIP_GUEST","1");
                startActivity(intent);
                XActivityUtils.getInstance().popActivity(KewanGuestLoginActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
         // getSkip runs before the pop, so any tips screen is started while this activity is still
         // on the stack.
         if (view.getId() == id_kewan_tv_skip){
             getSkip();
            XActivityUtils.getInstance().popActivity(this);
        } else if (view.getId() == id_kewan_tv_yhxy){
            Intent intent = new Intent(this, KewanUserAgreementActivity.class);
            intent.putExtra("KEWAN_YHXY_TYPE","1");
            startActivity(intent);
        }   else if (view.getId() == id_kewan_tv_ysxy){
            Intent intent = new Intent(this, KewanUserAgreementActivity.class);
            intent.putExtra("KEWAN_YHXY_TYPE","2");
            startActivity(intent);
        }  else if (view.getId() == id_tv_register){
             Intent intent = new Intent(this, KewanGuestBindActivity.class);
             // Hands the guest id to the bind screen, which lets it attach credentials to this
             // account.
             intent.putExtra("userid",userid);
             startActivity(intent);
            XActivityUtils.getInstance().popActivity(this);
        }
    }

//截屏
private void saveAccountPic() {
    // Takes the window capture and writes it to storage in one step.
    Bitmap bitmap = activityShot(KewanGuestLoginActivity.this);
    saveBitmap(bitmap);

}
//截屏
    public Bitmap activityShot( Activity activity) {
        /*获取windows中最顶层的view*/
        View view = activity.getWindow().getDecorView();
        // The drawing cache must be enabled and built before getDrawingCache returns a bitmap of
        // the decor view.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        /*获取状态栏高度*/
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        int statusBarHeights = rect.top;
        WindowManager windowManager = activity.getWindowManager();

        /*获取屏幕宽和高*/
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;

        // Copies a region from the window's top-left corner that is as large as kewan_ll_onelogin.
        // For example, a 600x400 layout gives the top-left 600x400 pixels of the window, not the
        // layout's own position. If that size is larger than the cached window bitmap,
        // createBitmap throws.
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, kewan_ll_onelogin.getWidth(), kewan_ll_onelogin.getHeight());

        // The cache is released once the bitmap is made, so later draws do not keep a stale
        // snapshot.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        return bmp;
    }
    //保存图片
    public void saveBitmap(Bitmap bitmap) {
        // mkdir creates only this one folder under the external storage root; its return value is
        // ignored.
        File appDir =new File(Environment.getExternalStorageDirectory(),"image");
        if (!appDir.exists()){
            appDir.mkdir();
        }
        // The file name is fixed, so each save replaces the previous image.
        String filename = "image" + ".png";
        File file = new File(appDir , filename);
        // A write failure is only printed, and insertImage below still runs against whatever
        // file is there.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // insertImage registers the file with the MediaStore under the same name; if the file
            // is missing, it throws FileNotFoundException, which is caught.
            MediaStore.Images.Media.insertImage(getContentResolver(),file.getAbsolutePath(),filename,null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
