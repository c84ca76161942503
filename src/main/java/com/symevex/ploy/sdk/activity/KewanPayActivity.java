/*
 * Hosts a payment web page in a WebView and reports the outcome to KewanPlaySDK. The intent's
 * "type" picks the flow. Type 1 passes HTTP navigations to the Alipay PayTask interceptor, whose
 * callback is posted to the handler. Type 2 hands WeChat pay links to an external app and sets a
 * preference flag that onResume reads to open KewanPayResultActivity. On a successful Alipay
 * result, the handler reports the purchase through a call chosen by KewanAssetsUtils.getPlatform,
 * uploads a log entry and closes the activity through XActivityUtils.
 */
package com.symevex.ploy.sdk.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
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
import com.symevex.ploy.sdk.view.CustomDialog;

public class KewanPayActivity extends Activity {

	/**
	 * url, gid and userid come from the launching intent and are forwarded to
	 * KewanPayResultActivity in onResume. ext is read from the "kewanext" preference. price is a
	 * decimal string that the success path parses with Double.valueOf.
	 */
	String url, gid, userid, ext,price;
	private WebView mWebView;
	/**
	 * type selects the payment flow: 1 for the Alipay interceptor, 2 for the WeChat link. Any
	 * other value sets up no client and loads nothing. The two other ints hold resource ids looked
	 * up by name.
	 */
	int type, kewan_activity_pay, kewan_webview_pay;
	/**
	 * Loading dialog for type 1. It is created on the first progress callback and dismissed at 100
	 * percent, and onKeyDown also dismisses it and nulls it.
	 */
	public CustomDialog logDialog;
	/**
	 * oaid stays null unless the identifier callback on the worker thread supplies one. errorCode
	 * receives the return value of MdidSdkHelper.InitSdk from that same thread.
	 */
	String oaid = null;
	int errorCode = 0;
	private String meid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registering here lets every exit path close the activity through
		// XActivityUtils.popActivity.
		XActivityUtils.getInstance().pushActivity(this);

		// Layout and view ids are resolved by name at runtime through ResourceUtil.
		kewan_activity_pay =
				ResourceUtil.getLayoutId(this,
						"kewan_activity_pay");
		setContentView(kewan_activity_pay);

		kewan_webview_pay =
				ResourceUtil.getId(this,
						"kewan_webview_pay");
		mWebView = (WebView) findViewById(kewan_webview_pay);

		url = getIntent().getStringExtra("url");
		type = getIntent().getIntExtra("type", 0);
		price = getIntent().getStringExtra("price");
		// Price is also saved in preferences under "price". The platform 12 branch of the success
		// path clears it again after reporting.
		SharePreferenceUtils.putString(this, "price", price);

		WebSettings settings = mWebView.getSettings();
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setJavaScriptEnabled(true);// 设置允许运行JS脚本
		settings.setSavePassword(false);// 支付页面不能记住密码
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Raises the minimum font size by 8 over the WebView's current minimum, so 8 becomes 16.
		settings.setMinimumFontSize(settings.getMinimumFontSize() + 8);// 设置最小的字体大小
		settings.setAllowFileAccess(false); // 禁止访问本地文件
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// TEXT_AUTOSIZING exists only from KitKat on, so older releases fall back to NORMAL.
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		} else {
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		}
		mWebView.setVerticalScrollbarOverlay(true);

		gid = getIntent().getStringExtra("gid");
		userid = getIntent().getStringExtra("userid");
		ext = SharePreferenceUtils.getString(this, "kewanext", "");
		coins = getIntent().getStringExtra("coins");
		if (type == 1) {
			mWebView.setWebViewClient(new MyWebViewClient());
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {

					super.onProgressChanged(view, newProgress);
					// The first progress callback only creates and shows the dialog. A later
					// callback with progress 100 dismisses it. The field is not reset here, so
					// later page loads do not show the dialog again.
					if (logDialog == null) {
						int kewan_popupDialog =
								ResourceUtil.getStyleId(KewanPayActivity.this,
										"kewan_popupDialog");
						int kewan_layout_wait =
								ResourceUtil.getLayoutId(KewanPayActivity.this,
										"kewan_layout_wait");
						logDialog =
								new CustomDialog(KewanPayActivity.this,
										kewan_popupDialog,
										kewan_layout_wait);
						logDialog.setCanceledOnTouchOutside(false);
						logDialog.show();
					} else {
						if (newProgress == 100 && logDialog != null) {
							logDialog.dismiss();
						}
					}
				}
			});
			mWebView.loadUrl(url);
		} else if (type == 2) {
			// Type 2 intercepts only WeChat pay links. Every other URL returns false, so the
			// WebView loads it itself.
			mWebView.setVisibility(View.VISIBLE);
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					if (url.startsWith("weixin://wap/pay?")) {
						try {
							// The flag is written before launching so that onResume knows to open
							// the result screen when the user comes back from WeChat.
							SharePreferenceUtils.putBoolean(
									KewanPayActivity.this, "isPay", true);
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(url));
							startActivity(intent);
							return true;
						} catch (ActivityNotFoundException e) {
							// When nothing handles the weixin scheme, the flag is cleared, the
							// activity is closed and the user is told to install WeChat.
							SharePreferenceUtils.putBoolean(
									KewanPayActivity.this, "isPay", false);
							XActivityUtils.getInstance().popActivity(
									KewanPayActivity.this);
							Toast.makeText(KewanPayActivity.this,
									"请安装微信客户端", Toast.LENGTH_SHORT).show();
							return false;
						}
					}
					return false;
				}
			});
			mWebView.loadUrl(url);
		}

		Log.w("cc", "支付地址:" + url);
	}

	protected void onResume() {
		super.onResume();
		// The flag is cleared before acting on it, so a later resume does not open the result
		// screen a second time.
		isPay = SharePreferenceUtils.getBoolean(this, "isPay", false);
		if (isPay) {
			SharePreferenceUtils.putBoolean(this, "isPay", false);
			Intent intent = new Intent(this, KewanPayResultActivity.class);
			intent.putExtra("ext", ext);
			intent.putExtra("url", url);
			intent.putExtra("gid", gid);
			intent.putExtra("userid", userid);
			startActivity(intent);
			XActivityUtils.getInstance().popActivity(this);
		}
	}

	boolean isPay;

	String coins;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Type 1 releases the dialog and the WebView, closes the activity, and still falls through
		// to the default back handling. Type 2 returns true to consume the key and leaves the
		// choice to the confirmation dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (type == 1) {

				if (logDialog != null) {
					logDialog.dismiss();
					logDialog = null;
				}
				if (mWebView != null) {
					mWebView.removeAllViews();
					try {
						mWebView.destroy();
					} catch (Throwable ex) {
					}
					mWebView = null;
				}
				XActivityUtils.getInstance().popActivity(this);
			} else if (type == 2) {
				showPayTips(this);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Continue only dismisses the dialog. Exit reports code 11 with a cancel message to
	 * KewanPlaySDK and closes the given activity. The local logDialog shadows the field, so the
	 * loading dialog is untouched.
	 */
	public void showPayTips(final Activity activity) {
		final CustomDialog logDialog;
		int kewan_mystyle =
				ResourceUtil.getStyleId(activity,
						"kewan_mystyle");
		int kewan_pay_tips =
				ResourceUtil.getLayoutId(activity,
						"kewan_pay_tips");
		logDialog =
				new CustomDialog(activity, kewan_mystyle,
						kewan_pay_tips);
		logDialog.setCanceledOnTouchOutside(false);
		logDialog.show();
		int id_kewan_tv_continue =
				ResourceUtil.getId(activity,
						"kewan_tv_continue");
		TextView kewan_tv_continue =
				(TextView) logDialog.findViewById(id_kewan_tv_continue);
		int id_kewan_tv_exit =
				ResourceUtil.getId(activity,
						"kewan_tv_exit");
		TextView kewan_tv_exit =
				(TextView) logDialog.findViewById(id_kewan_tv_exit);
		kewan_tv_continue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logDialog.dismiss();
			}
		});
		kewan_tv_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KewanPlaySDK.getInstance().onPayResult(
						11, "支付取消");
				logDialog.dismiss();
				XActivityUtils.getInstance().popActivity(activity);
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is nulled after destroy, and both this method and onKeyDown check for null,
		// so a WebView already torn down by the back key is not destroyed twice. Errors thrown by
		// destroy are swallowed.
		if (mWebView != null) {
			mWebView.removeAllViews();
			try {
				mWebView.destroy();
			} catch (Throwable ex) {

			}
			mWebView = null;
		}

	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view,
				final String url) {
			// Any non-HTTP scheme is consumed without being loaded.
			if (!(url.startsWith("http") || url.startsWith("https"))) {
				return true;
			}

			final PayTask task = new PayTask(KewanPayActivity.this);
			// When the Alipay SDK recognises the URL as a payment, it takes over and calls back
			// later; otherwise the URL is loaded here. Returning true in both cases keeps the
			// WebView from also loading it on its own.
			boolean isIntercepted =
					task.payInterceptorWithUrl(url, true, new H5PayCallback() {
						@Override
						public void onPayResult(final H5PayResultModel result) {
							// The result is posted as message 1, so it is processed on the
							// handler's looper rather than on the SDK's callback thread.
							handler.sendMessage(handler.obtainMessage(1, result));
						}
					});

			if (!isIntercepted) {
				view.loadUrl(url);
			}
			return true;
		}
	}

	/**
	 * The no-argument constructor runs during field initialisation, which binds the handler to the
	 * looper of the thread that constructs the activity.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {
				H5PayResultModel result = (H5PayResultModel) msg.obj;

				// The return URL, when present, is uploaded whatever the result code is.
				if (result.getReturnUrl() != null) {
					uploadPayInfo(result.getReturnUrl());
				}
				String resultCode = result.getResultCode();
				Log.w("cc", "resultCode：" + resultCode);
				// A code of 6001 is reported as 11 with a cancel message, and 9000 as 10 with a
				// success message. Any other code reports nothing, but the activity is still
				// closed below.
				if (resultCode.equalsIgnoreCase("6001")) {
					KewanPlaySDK.getInstance().onPayResult(11,
							"支付取消");
				} else if (resultCode.equalsIgnoreCase("9000")) {
					// Drops the fraction from the price, so "12.50" gives 12. Only the platform 12
					// report uses this integer.
					int _price = Double.valueOf(price).intValue();

					Log.i("cc支付金额：", price + "");
					// Platform 11 gathers device identifiers for KeWanPloyHttp.getKuaiShou,
					// platform 12 reports through GameReportHelper, and any other value skips
					// both.
					int parseInt = Integer.parseInt(KewanAssetsUtils.getPlatform(KewanPayActivity.this));
					if (parseInt == 11) {
						String imei = DeviceIDUtil.getImei(KewanPayActivity.this);
						meid = DeviceIDUtil.getMEID(KewanPayActivity.this);
						// An empty result from getMEID is retried with getMeid.
						if ("".equals(meid)) {
							meid = DeviceIDUtil.getMeid(KewanPayActivity.this);
						}
						String ANDROID_ID = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
						String mac = DeviceIDUtil.getMac(KewanPayActivity.this);
						Log.i("cccc", "android_id值: " + ANDROID_ID);
						Log.i("cccc", "mac值: " + mac);
						Log.i("cccc", "imei值: " + imei);
						Log.i("cccc", "meid值: " + meid);
						try {
							JLibrary.InitEntry(KewanPayActivity.this);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Without an IMEI, the OAID is requested on a worker thread, and
						// getKuaiShou is called only from the identifier callback once a non-null
						// OAID arrives.
						if (imei == null || imei.length() == 0) {
							new Thread() {
								public void run() {
									//组件异步获取OAID，直接返回调起可能为null
									Looper.prepare();
									errorCode = MdidSdkHelper.InitSdk(KewanPayActivity.this, true, new IIdentifierListener() {
										@Override
										public void OnSupport(boolean b, IdSupplier idSupplier) {
											if (idSupplier == null) {
												return;
											}
											Log.i("ccc", "OAID = " + idSupplier.getOAID());
											oaid = idSupplier.getOAID();
											if (oaid != null) {
												KeWanPloyHttp.getKuaiShou(new MyBaseProgressCallbackImpl<String>(KewanPayActivity.this) {
													@Override
													public void onSuccess(String resul) {
														super.onSuccess(resul);
														Log.i("cccc", "onSuccess: " + resul);
													}

													@Override
													public void onError(Throwable ex, boolean isOnCallback) {
														super.onError(ex, isOnCallback);
														Log.i("cccc", "onError: " + ex.toString());
													}
												}, "3", price, imei, "2", oaid, meid, mac, ANDROID_ID);
											}
										}
									});
								}
							}.start();

							// Each listed InitSdk return value is logged with its own message; any
							// other value logs nothing.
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
							// With an IMEI available, the report is sent at once, passing oaid as
							// it currently stands.
							KeWanPloyHttp.getKuaiShou(new MyBaseProgressCallbackImpl<String>(KewanPayActivity.this) {
								@Override
								public void onSuccess(String resul) {
									super.onSuccess(resul);
									Log.i("cccc", "onSuccess: " + resul);
								}

								@Override
								public void onError(Throwable ex, boolean isOnCallback) {
									super.onError(ex, isOnCallback);
									Log.i("cccc", "onError: " + ex.toString());
								}
							}, "3", price, imei, "2", oaid, meid, mac, ANDROID_ID);
						}

					} else if (parseInt == 12) {
						GameReportHelper.onEventPurchase(null, null, null,
								1, "alipay", "¥", true, _price);
						SharePreferenceUtils.putString(KewanPayActivity.this, "price", "");

					}
					// After either platform branch, a log entry with the price, SDK level and app
					// version is uploaded. Exceptions are caught so that the success result below
					// is still reported.
					try {
						KeWanPloyHttp.UploadErrorlog(
								new MyBaseProgressCallbackImpl<BaseResult>(KewanPayActivity.this) {
									@Override
									public void onSuccess(BaseResult resul) {
										super.onSuccess(resul);
									}
								}, userid, "此次支付宝成功充值金额：" + price, gid,
								Build.VERSION.SDK_INT + "", getVersionName(KewanPayActivity.this), "");
					} catch (Exception e) {
						e.printStackTrace();
					}
					KewanPlaySDK.getInstance().onPayResult(10,
							"支付成功");
				}
				// This runs for every message-1 result, so the screen closes on success, on cancel
				// and on any other code.
				XActivityUtils.getInstance().popActivity(KewanPayActivity.this);
			} else if (msg.what == 2) {
				// Message 2 carries an H5 pay URL. The Alipay calls run on a new thread, and h5Pay
				// runs only when fetchOrderInfoFromH5PayUrl returns order info.
				Runnable payRunnable = new Runnable() {
					@Override
					public void run() {
						PayTask alipay = new PayTask(KewanPayActivity.this);
						String orderInfo =
								alipay.fetchOrderInfoFromH5PayUrl((String) msg.obj);
						Log.w("cc", "orderInfo:" + orderInfo);
						if (orderInfo != null) {
							H5PayResultModel result = alipay.h5Pay(orderInfo, true);
							Log.w("cc", "result:" + result.getResultCode());
						}
					}
				};

				Thread payThread = new Thread(payRunnable);
				payThread.start();
			}

		}
	};

	private String cpOrderAmount;// 订单金额
	private String cpPayOrderNumber;// 订单号

	/**
	 * Sends the Alipay return URL to the server; the callback only logs the response.
	 */
	public void uploadPayInfo(String returnurl) {
		Log.w("cc", "returnurl:" + returnurl);
		KeWanPloyHttp.uploadPayInfo(
				new MyBaseProgressCallbackImpl<String>() {

					@Override
					public void onSuccess(String resul) {
						super.onSuccess(resul);
						Log.w("cc", "uploadPayInfo:" + resul);
					}

				}, returnurl);
	}

	/**
	 * Returns the app's versionName, or null when the package lookup throws.
	 */
	public static synchronized String getVersionName(Context context) {
		try {
			// 获取包管理器
			PackageManager pm = context.getPackageManager();
			// 获取包信息
			PackageInfo packageInfo = null;

			packageInfo =
					pm.getPackageInfo(context.getPackageName(),
							0);

			// 返回版本名
			return packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
