/*
 * Shows a dialog-style tip page whose title and WebView content depend on the KEWAN_TEEN_TYPE
 * extra. Type "3" loads zccg.html and type "4" loads wcnts.html from the app assets, and any other
 * value leaves the layout's defaults. The close icon pops the page. For type "4" the commit button
 * also calls XActivityUtils exit before popping. The back key and outside taps are ignored, and
 * onDestroy tears down the WebView.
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

public class KewanTeenUserTipsActivity extends KewanBaseActivity implements View.OnClickListener{

	ImageView iv_delete ;
	int ivDeleteId;
	TextView kewan_tv_commit;
	int tvCommitId;
	int layoutId;
	
	TextView kewan_tv_title;
	int tvTitleId;
	String teenType;
	
	   private WebView mWebView;
	   int webViewId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutId = ResourceUtil.getLayoutId(this, "kewan_activity_teentips");  //获取布局文件
		setContentView(layoutId);
		setFinishOnTouchOutside(false);

		webViewId = ResourceUtil.getId(this, "kewan_webview_yhxy");

		ivDeleteId = ResourceUtil.getId(this, "kewan_iv_delete");
		iv_delete=(ImageView) findViewById(ivDeleteId);

		tvCommitId = ResourceUtil.getId(this,"kewan_tv_commit");
		kewan_tv_commit=(TextView) findViewById(tvCommitId);


	tvTitleId = ResourceUtil.getId(this, "kewan_tv_title");
	kewan_tv_title =(TextView) findViewById(tvTitleId);

	  mWebView=(WebView) findViewById(webViewId);
	  // JavaScript is enabled before loadUrl, so scripts in the asset pages can run.
	  mWebView.getSettings().setJavaScriptEnabled(true);

		iv_delete.setOnClickListener(this);
		kewan_tv_commit.setOnClickListener(this);

		teenType=getIntent().getStringExtra("KEWAN_TEEN_TYPE");
		// The null check comes first, so a missing extra loads no page instead of throwing.
		if (teenType!=null&&teenType.equals("3")) {
			kewan_tv_title.setText("提示");
			mWebView.loadUrl("file:///android_asset/zccg.html");
		}else if (teenType!=null&&teenType.equals("4")) {
			kewan_tv_title.setText("提示");
			mWebView.loadUrl("file:///android_asset/wcnts.html");
		}


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽返回键
		if (keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Child views are removed before destroy. Any Throwable from destroy is ignored, and the
		// field is cleared so a second pass skips this block.
		if (mWebView != null) {
			mWebView.removeAllViews();
			try {
				mWebView.destroy();
			} catch (Throwable ex) {

			}
			mWebView=null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ivDeleteId) {
			XActivityUtils.getInstance().popActivity(this);

		}else if (v.getId() == tvCommitId) {
			if (teenType!=null&&teenType.equals("4")) {
				// For type "4" exit is called first, and this page is still popped afterwards.
				XActivityUtils.getInstance().exit();
			}
			XActivityUtils.getInstance().popActivity(this);

		}
	}
}
