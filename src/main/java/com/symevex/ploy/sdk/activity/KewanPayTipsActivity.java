/*
 * Shows a dialog-style page that picks a payment-limit message from the intent extras
 * KEWANLIMITTYPE and KEWANLIMITPRICE. onCreate reads both extras, parses the price and passes the
 * type to getMsg, which compares the price against that type's threshold. The back key is
 * swallowed and outside taps are ignored, so the page closes when the user taps the confirm view,
 * whose handler pops it through XActivityUtils.
 */
package com.symevex.ploy.sdk.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.symevex.ploy.sdk.base.KewanBaseActivity;
import com.symevex.ploy.sdk.utils.ResourceUtil;
import com.symevex.ploy.sdk.utils.XActivityUtils;

public class KewanPayTipsActivity extends KewanBaseActivity implements View.OnClickListener{

	int activityPayTipsId;
	int tvPayTipsId;
	int tvQdId;
	TextView kewan_tv_paytips;
	TextView kewan_tv_qd;
	String ageType;
	String priceText;

	String time;
	double price;

	/**
	 * These are fixed message texts; getMsg returns tip4 or one of tip14 to tip18.
	 */
	String tip1 = "亲爱的玩家，您游客体验模式游戏时间今日已经超过1小时，根据游客体验模式登录规则，您将无法登录游戏。若要继续游戏需进行实名注册游戏账号。否则无法进入游戏，点击“确定”即可退出游戏。";
	String tip2 = "亲爱的玩家，您游客体验模式游戏时间今日已经超过1小时，根据游客体验模式登录规则，您无法登录游戏。若要继续游戏需进行实名注册游戏账号。"+""
			+ "请合理安排游戏时间，点击“确定”即可退出游戏";

	String tip3 = "很抱歉，您已在15天内体验过游客模式，根据游戏体验模式登录规则，您无法登录游戏。若要继续游戏需进行实名注册游戏账号，否则无法进入游戏。";
	String tip4 = "很抱歉，根据游戏充值相关规定，游客模式下系统不提供充值和付费消费服务。若想体验更多服务，请立即进行实名注册登录游戏。点击“确定”即可关闭当前页面。";
	String tip5 = "您暂时不能登录游戏，根据未成年游戏规定，您在每日22：00至次日8：00无法登录游戏。请合理安排游戏时间";
	String tip6 = "根据您的账号信息，您已被识别为未成年人，根据未成年 游戏规定，您在每日22：00至次日8：00无法登录游戏。请合理安排游戏时间，劳逸结合。点击“确定”即可退出游戏";
	String tip7 = "根据您的账号信息，您已被识别为未成年人，根据未成年 游戏规定，每日22：00至次日8：00无法登录游戏。您将于半小后无法登录游戏。请合理安排游戏时间，劳逸结合。";
	String tip8 = "亲爱的玩家，根据未成年防沉迷规定，今日游戏时长已达上限，您将无法登录游戏";
	String tip9 = "亲爱的玩家，根据未成年防沉迷规定，今日游戏时长已达上限，您将无法登录游戏";
	String tip10 = "您今日的游戏时间已经很长了，根据未成年游戏规定，您在一段时间内无法登录游戏，请合理安排游戏时间。";
	String tip11 = "亲爱的玩家，根据未成年防沉迷规定，今日游戏时长已达上限，您将无法登录游戏";
	String tip12 = "亲爱的玩家，根据未成年防沉迷规定，今日游戏时长已达上限，您将无法登录游戏";
	String tip13 = "您今日的游戏时间已经很长了，根据未成年游戏规定，您在一段时间内无法登录游戏。请合理安排游戏时间。";
	String tip14 = " 很抱歉，根据未成年游戏规定，由于您未满8周岁，系统不提供充值和付费消费服务。点击“确定”即可关闭当前页面。";
	String tip15 = "很抱歉，根据未成年游戏规定，9~15周岁的玩家，单次充值金额不得超过50元人民币。点击“确定”即可关闭当前页面。";
	String tip16 = "很抱歉，根据未成年游戏规定，9~15周岁的玩家，每月充值金额累计不得超过200元人民币。点击“确定”即可关闭当前页面。";
	String tip17 = " 很抱歉，根据未成年游戏规定，16~17周岁周岁的玩家，单次充值金额不得超过100元人民币。点击“确定”即可关闭当前页面。";
	String tip18 = "很抱歉，根据未成年游戏规定，16~17周岁的玩家，每月充值金额不得超过400元人民币。点击“确定”即可关闭当前页面。";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityPayTipsId = ResourceUtil.getLayoutId(this, "kewan_activity_paytips");  //获取布局文件
		setContentView(activityPayTipsId);
		// An outside tap does not close the page, so the user leaves through the confirm view.
		setFinishOnTouchOutside(false);

		tvQdId = ResourceUtil.getId(this, "kewan_tv_qd");
		kewan_tv_qd=(TextView) findViewById(tvQdId);

		tvPayTipsId = ResourceUtil.getId(this, "kewan_tv_paytips");
		kewan_tv_paytips=(TextView) findViewById(tvPayTipsId);


		kewan_tv_qd.setOnClickListener(this);

		// ageType must be non-null, because getMsg calls equals on it directly.
		ageType=getIntent().getStringExtra("KEWANLIMITTYPE");
		priceText=getIntent().getStringExtra("KEWANLIMITPRICE");
		// priceText must parse as a number. The fraction is kept, so "50.9" is over the 50 limit in getMsg.
		price = Double.valueOf(priceText);
		Log.i("cc支付金额：",priceText+"");
		// The label gets null for type "4" and an empty string for any type that getMsg does not
		// handle.
		kewan_tv_paytips.setText(getMsg(ageType));


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽返回键
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// Returning true consumes the back press, so the activity stays open.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() ==tvQdId) {
			// The page closes through XActivityUtils rather than a direct finish call.
			XActivityUtils.getInstance().popActivity(this);
		}

	}


	/**
	 * Maps the limit type to text: "1" gives tip14, "2" and "3" choose by price, "4" gives null,
	 * "5" gives tip4, and anything else gives an empty string.
	 */
	private String getMsg(String type) {
		String msg = "";
		if(type.equals("1")) {
			return tip14;

		}else if(type.equals("2")) {
			// The check is strictly greater than, so a price of 60 gives the single-payment text
			// tip15, while exactly 50 or 30 gives the monthly text tip16.
			if(price > 50) {
				msg = tip15;
			}else {
				msg = tip16;
			}

		}else if(type.equals("3")) {
			// A price of 120 gives tip17, the 100 single-payment limit; exactly 100 gives tip18,
			// the monthly limit.
			if(price >100 ) {
				msg = tip17;
			}else {
				msg = tip18;
			}
		}else if(type.equals("4")) {
			return null;
		}else if(type.equals("5")) {
			return tip4;
		}
		return msg;
	}
}
