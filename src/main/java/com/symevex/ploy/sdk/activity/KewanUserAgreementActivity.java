/*
 * Shows the user agreement or privacy policy from bundled HTML assets in a WebView, chosen by the
 * KEWAN_YHXY_TYPE extra: "1" loads the agreement, "2" the policy, and any other value leaves the
 * page blank and the title unchanged. Either the close icon or the confirm text removes the screen
 * through popActivity, and the back key is ignored.
 */
package com.symevex.ploy.sdk.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.symevex.ploy.sdk.base.KewanBaseActivity;
import com.symevex.ploy.sdk.utils.ResourceUtil;
import com.symevex.ploy.sdk.utils.XActivityUtils;

/**
 * 协议界面
 */
public class KewanUserAgreementActivity extends KewanBaseActivity implements View.OnClickListener {

    int kewan_activity_yhxy, kewan_webview_yhxy, id_iv_delete, id_kewan_tv_commit, id_kewan_tv_title;
    ImageView iv_delete;
    TextView kewan_tv_commit, kewan_tv_title;
    private WebView mWebView;
    String kewatype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        kewan_activity_yhxy = ResourceUtil.getLayoutId(this, "kewan_activity_yhxy");
        setContentView(kewan_activity_yhxy);
        setFinishOnTouchOutside(false);


        kewan_webview_yhxy = ResourceUtil.getId(this, "kewan_webview_yhxy");
        id_iv_delete = ResourceUtil.getId(this, "kewan_iv_delete");
        iv_delete = (ImageView) findViewById(id_iv_delete);

        id_kewan_tv_commit = ResourceUtil.getId(this, "kewan_tv_commit");
        kewan_tv_commit = (TextView) findViewById(id_kewan_tv_commit);

        id_kewan_tv_title = ResourceUtil.getId(this, "kewan_tv_title");
        kewan_tv_title = (TextView) findViewById(id_kewan_tv_title);


        mWebView = (WebView) findViewById(kewan_webview_yhxy);
        // JavaScript is turned on for the local asset pages before either URL is loaded.
        mWebView.getSettings().setJavaScriptEnabled(true);

        iv_delete.setOnClickListener(this);
        kewan_tv_commit.setOnClickListener(this);

        kewatype = getIntent().getStringExtra("KEWAN_YHXY_TYPE");
        if (kewatype != null && kewatype.equals("1")) {
            kewan_tv_title.setText("用户协议");
            mWebView.loadUrl("file:///android_asset/yhxy.html");
        } else if (kewatype != null && kewatype.equals("2")) {
            kewan_tv_title.setText("隐私政策");
            mWebView.loadUrl("file:///android_asset/ysxy.html");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and outside touches are disabled, so only the two clickable views
        // dismiss the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView has its child views removed and is destroyed when the activity ends; any
        // Throwable from destroy is discarded and the field is cleared so later code sees null.
        if (mWebView != null) {
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
            } catch (Throwable ex) {
            }

            mWebView = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Both ids registered in onCreate lead to the same popActivity call.
        if (v.getId() == id_iv_delete) {
            XActivityUtils.getInstance().popActivity(this);

        } else if (v.getId() == id_kewan_tv_commit) {
            XActivityUtils.getInstance().popActivity(this);
        }
    }
}
