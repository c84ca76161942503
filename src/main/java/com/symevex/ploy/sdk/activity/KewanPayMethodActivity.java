/*
 * Payment method choice for an order passed in the intent extras gid, userid, price, ext and
 * coins. onCreate shows the price and wires three buttons. Either payment option calls startPay
 * with type 1 or 2, which opens KewanPayActivity with a pay page URL built from those values and
 * then pops this screen. The close button and the back key both report result 11 to
 * KewanPlaySDK.onPayResult and pop the screen, so the payment callback hears a cancel either way.
 */
package com.symevex.ploy.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.symevex.ploy.sdk.app.KewanPlaySDK;
import com.symevex.ploy.sdk.base.KewanBaseActivity;
import com.symevex.ploy.sdk.network.KeWanPloyHttp;
import com.symevex.ploy.sdk.utils.ResourceUtil;
import com.symevex.ploy.sdk.utils.XActivityUtils;

/**
 * 选择支付方式：1 支付宝，2 微信
 */
public class KewanPayMethodActivity extends KewanBaseActivity implements View.OnClickListener {

    int id_kewan_activity_pay_method;
    int id_kewan_tv_price;
    int id_kewan_tv_alipay;
    int id_kewan_tv_wechat;
    int id_kewan_tv_close;

    TextView kewan_tv_price;
    TextView kewan_tv_alipay;
    TextView kewan_tv_wechat;
    TextView kewan_tv_close;

    /**
     * getStringExtra returns null for a missing key, and such nulls are passed on unchanged to the
     * pay screen and the URL.
     */
    String gid, userid, price, ext, coins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id_kewan_activity_pay_method = ResourceUtil.getLayoutId(this, "kewan_activity_pay_method");
        setContentView(id_kewan_activity_pay_method);

        XActivityUtils.getInstance().pushActivity(this);

        setFinishOnTouchOutside(false);

        gid = getIntent().getStringExtra("gid");
        userid = getIntent().getStringExtra("userid");
        price = getIntent().getStringExtra("price");
        ext = getIntent().getStringExtra("ext");
        coins = getIntent().getStringExtra("coins");

        id_kewan_tv_price = ResourceUtil.getId(this, "kewan_tv_price");
        kewan_tv_price = (TextView) findViewById(id_kewan_tv_price);
        id_kewan_tv_alipay = ResourceUtil.getId(this, "kewan_tv_alipay");
        kewan_tv_alipay = (TextView) findViewById(id_kewan_tv_alipay);
        id_kewan_tv_wechat = ResourceUtil.getId(this, "kewan_tv_wechat");
        kewan_tv_wechat = (TextView) findViewById(id_kewan_tv_wechat);
        id_kewan_tv_close = ResourceUtil.getId(this, "kewan_tv_close");
        kewan_tv_close = (TextView) findViewById(id_kewan_tv_close);

        // The price string gets a currency suffix, so "6" shows as "6元".
        kewan_tv_price.setText(price + "元");

        kewan_tv_alipay.setOnClickListener(this);
        kewan_tv_wechat.setOnClickListener(this);
        kewan_tv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == id_kewan_tv_alipay) {
            startPay(1);
        } else if (view.getId() == id_kewan_tv_wechat) {
            startPay(2);
        } else if (view.getId() == id_kewan_tv_close) {
            // 11 is the cancel code, also sent by the back key.
            KewanPlaySDK.getInstance().onPayResult(11, "支付取消");
            XActivityUtils.getInstance().popActivity(this);
        }
    }

    /**
     * type is 1 or 2 from the buttons; the same type goes into both the URL and the extras, along
     * with the order values, and this screen is then popped.
     */
    private void startPay(int type) {
        Intent intent = new Intent(this, KewanPayActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("url", KeWanPloyHttp.payPageUrl(gid, userid, price, ext, type));
        intent.putExtra("price", price);
        intent.putExtra("gid", gid);
        intent.putExtra("userid", userid);
        intent.putExtra("coins", coins);
        startActivity(intent);
        XActivityUtils.getInstance().popActivity(this);
    }

    /**
     * 返回键 回调取消支付
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default back handling does not also run after
        // the cancel report.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            KewanPlaySDK.getInstance().onPayResult(11, "支付取消");
            XActivityUtils.getInstance().popActivity(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
