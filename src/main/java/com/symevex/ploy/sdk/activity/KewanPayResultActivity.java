/*
 * Asks the user to confirm a payment, then queries the server for the result and reports it to the
 * SDK. The query key comes from the "kewanext" preference. On a result code of 100 it reads the
 * stored "price" and truncates it to whole units. It then sends a purchase event whose form
 * depends on the configured platform value, uploads a log line, clears the stored price and key,
 * and reports code 10. Any other result code reports 11 with the server message. In both cases the
 * activity is popped from the XActivityUtils stack.
 */
package com.symevex.ploy.sdk.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.bytedance.applog.GameReportHelper;
import com.symevex.ploy.sdk.app.KewanPlaySDK;
import com.symevex.ploy.sdk.base.MyBaseProgressCallbackImpl;
import com.symevex.ploy.sdk.bean.BaseResult;
import com.symevex.ploy.sdk.network.KeWanPloyHttp;
import com.symevex.ploy.sdk.utils.DeviceIDUtil;
import com.symevex.ploy.sdk.utils.KewanAssetsUtils;
import com.symevex.ploy.sdk.utils.ResourceUtil;
import com.symevex.ploy.sdk.utils.SharePreferenceUtils;
import com.symevex.ploy.sdk.utils.XActivityUtils;

/**
 * Fields are filled once in onCreate from intent extras and resource lookups, and read later by
 * the click handler and the query callbacks.
 */
public class KewanPayResultActivity extends Activity implements View.OnClickListener {
    String url, gid, ext, userid;
    TextView kewan_tv_complete, kewan_tv_pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the shared stack so that the popActivity calls further down
        // remove the same instance.
        XActivityUtils.getInstance().pushActivity(this);
        // Layout and view ids are resolved by name at runtime and kept in fields, because onClick
        // needs them to tell the two buttons apart.
        kewan_dialog_pay_result = ResourceUtil.getLayoutId(this, "kewan_dialog_pay_result");
        setContentView(kewan_dialog_pay_result);
        // Touching outside the window does not close it, so the user has to leave through one of
        // the two buttons.
        this.setFinishOnTouchOutside(false);
        id_kewan_tv_complete = ResourceUtil.getId(this, "kewan_tv_complete");
        kewan_tv_complete = findViewById(id_kewan_tv_complete);
        id_kewan_tv_pay = ResourceUtil.getId(this, "kewan_tv_pay");
        kewan_tv_pay = findViewById(id_kewan_tv_pay);
        kewan_tv_complete.setOnClickListener(this);
        kewan_tv_pay.setOnClickListener(this);
        // ext is read here but not used for the query; getPayState reads its key from preferences
        // instead.
        ext = getIntent().getStringExtra("ext");
        url = getIntent().getStringExtra("url");
        gid = getIntent().getStringExtra("gid");
        userid = getIntent().getStringExtra("userid");
    }

    @Override
    public void onClick(View v) {
        // Relies on the ids stored in onCreate; the complete button starts the server query, and
        // the pay button only closes the screen without querying.
        if (v.getId() == id_kewan_tv_complete) {
            getPayState(ext);
        } else if (v.getId() == id_kewan_tv_pay) {
            XActivityUtils.getInstance().popActivity(this);
        }
    }


    /**
     * Starts as null and is assigned only inside the OnSupport callback, which runs off the main
     * thread.
     */
    String oaid = null;
    int id_kewan_tv_complete, id_kewan_tv_pay, kewan_dialog_pay_result;
    private String _Sprice;

    public void getPayState(String ext) {
        // The empty-string default is what gets sent if no order key was saved before this screen
        // opened.
        String ext1 = SharePreferenceUtils.getString(this, "kewanext", "");
        KeWanPloyHttp.getWeiXinPayState(new MyBaseProgressCallbackImpl<BaseResult>(KewanPayResultActivity.this) {
            @Override
            public void onSuccess(BaseResult result) {
                super.onSuccess(result);
                Log.w("cc", "查询结果：" + result.getMsg());
                // 100 is the only code handled as success; every other code takes the failure
                // branch.
                if (result.getCode() == 100) {
                    //微信支付成功
                    SharePreferenceUtils.putBoolean(KewanPayResultActivity.this, "isPay", false);
                    //根据充值金额打点
                    _Sprice = SharePreferenceUtils.getString(KewanPayResultActivity.this, "price", "");
                    // The stored price must be a numeric string. For example, "12.50" parses to
                    // 12.5, and the int cast truncates it to 12, which is the amount sent in the
                    // events and in the log.
                    double _Dprice = Double.valueOf(_Sprice);
                    int price = (int) _Dprice;
                    // The platform string from assets selects the reporting path: 11 sends the
                    // device-id report through getKuaiShou, 12 sends a GameReportHelper purchase
                    // event, and any other value sends neither.
                    if (Integer.parseInt(KewanAssetsUtils.getPlatform(KewanPayResultActivity.this)) == 11) {
                        //快手广告激活
                        String imei = DeviceIDUtil.getImei(KewanPayResultActivity.this);
                        meid = DeviceIDUtil.getMEID(KewanPayResultActivity.this);
                        // If getMEID returns an empty string, a second lookup is tried. A null
                        // result skips the retry and is passed on as is.
                        if ("".equals(meid)) {
                            meid = DeviceIDUtil.getMeid(KewanPayResultActivity.this);
                        }
                        String id = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                        String mac = DeviceIDUtil.getMac(KewanPayResultActivity.this);
                        Log.i("cccc", "android_id值: " + id);
                        Log.i("cccc", "mac值: " + mac);
                        Log.i("cccc", "imei值: " + imei);
                        Log.i("cccc", "meid值: " + meid);
                        try {
                            // Initialises the identifier library before InitSdk is called. Any
                            // exception is only printed, and the flow continues.
                            JLibrary.InitEntry(KewanPayResultActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // With no IMEI, the report waits for an OAID from MdidSdkHelper, which
                        // arrives through a callback on a separate thread. With an IMEI, the
                        // report is sent straight away with the oaid field as it stands.
                        if (imei == null || imei.length() == 0) {
                            Thread thread = new Thread() {
                                @Override
                                public void run() {
                                    // Gives the worker thread a Looper so that code running on it
                                    // can create handlers.
                                    Looper.prepare();
                                    errorCode = MdidSdkHelper.InitSdk(KewanPayResultActivity.this, true, new IIdentifierListener() {

                                        @Override
                                        public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                                            // A null supplier means no identifiers are available,
                                            // so nothing is sent.
                                            if (idSupplier == null) {
                                                return;
                                            }
                                            Log.i("ccc", "OAID = " + idSupplier.getOAID());
                                            oaid = idSupplier.getOAID();
                                            // The report is sent only when an OAID was actually
                                            // returned.
                                            if (oaid != null) {
                                                KeWanPloyHttp.getKuaiShou(new MyBaseProgressCallbackImpl<String>(KewanPayResultActivity.this) {
                                                    @Override
                                                    public void onSuccess(String result1) {
                                                        super.onSuccess(result1);

                                                        Log.i("cccc", "onSuccess: " + result1);
                                                    }

                                                    @Override
                                                    public void onError(Throwable ex, boolean isOnCallback) {
                                                        super.onError(ex, isOnCallback);
                                                        Log.i("cccc", "onError: " + ex.toString());
                                                    }
                                                }, "3", "" + price, imei, "2", oaid, meid, mac, id);
                                            }
                                        }
                                    });

                                }
                            };
                            thread.start();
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
                            // The argument order matches the call inside the OAID callback, so
                            // both paths send the same fields.
                            KeWanPloyHttp.getKuaiShou(new MyBaseProgressCallbackImpl<String>(KewanPayResultActivity.this) {
                                @Override
                                public void onSuccess(String result1) {
                                    super.onSuccess(result1);

                                    Log.i("cccc", "onSuccess: " + result1);
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    super.onError(ex, isOnCallback);
                                    Log.i("cccc", "onError: " + ex.toString());
                                }
                            }, "3", "" + price, imei, "2", oaid, meid, mac, id);
                        }
                    } else if (Integer.parseInt(KewanAssetsUtils.getPlatform(KewanPayResultActivity.this)) == 12) {
                        //支付宝购买商品打点
                        GameReportHelper.onEventPurchase(null, null, null, 1, "alipay", "¥", true, price);
                        SharePreferenceUtils.putString(KewanPayResultActivity.this, "price", "");
                    }
                    Log.i("cc支付金额：", price + "");
                    SharePreferenceUtils.putString(KewanPayResultActivity.this, "price", "");
                    // Clearing the key stops a later query from reusing this completed order.
                    SharePreferenceUtils.putString(KewanPayResultActivity.this, "kewanext", "");
                    try {
                        // The success amount, user, game id, OS API level and app version name are
                        // uploaded through the error-log endpoint. Any exception thrown while
                        // building or sending the request is caught, so the success callback below
                        // still runs.
                        KeWanPloyHttp.UploadErrorlog(new MyBaseProgressCallbackImpl<BaseResult>(KewanPayResultActivity.this) {
                            @Override
                            public void onSuccess(BaseResult result) {
                                super.onSuccess(result);
                            }
                        }, userid, "此次微信成功充值金额：" + price, gid, Build.VERSION.SDK_INT + "", KewanPayActivity.getVersionName(KewanPayResultActivity.this), "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 10 tells the SDK listener that payment succeeded. The failure branch uses 11
                    // with the server message instead.
                    KewanPlaySDK.getInstance().onPayResult(10, "支付成功");
                    XActivityUtils.getInstance().popActivity(KewanPayResultActivity.this);
                } else {
                    //支付失败
                    Log.e("cc", "KewanPayResultActivity支付失败");
                    KewanPlaySDK.getInstance().onPayResult(11, result.getMsg());
                }
                // Runs for both outcomes, so the screen closes even after a failed query.
                XActivityUtils.getInstance().popActivity(KewanPayResultActivity.this);
            }
        }, ext1);

    }

    /**
     * Holds the value returned by InitSdk; it is written on the worker thread.
     */
    int errorCode = 0;
    /**
     * Starts as an empty string, which is what the getMEID check compares against.
     */
    private String meid = "";
}
