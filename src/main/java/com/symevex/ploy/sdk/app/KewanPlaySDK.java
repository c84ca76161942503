/*
 * Singleton hub that ties a host app's Application and main Activity to the SDK's plug-ins.
 * onAppAttachBaseContext runs first: it loads plug-in info, reads SDK params and manifest
 * meta-data, then builds by reflection the proxy and game Application classes named there, and
 * later Application callbacks fan out to them. init hands the Activity to the user, pay, role,
 * float-window and lifecycle plug-ins, and each Activity lifecycle method forwards to registered
 * activity callbacks and then to KewanPloyLifeActivity. Result methods such as onLoginResult relay
 * a code and message to every registered SDK listener.
 */
package com.symevex.ploy.sdk.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.symevex.ploy.sdk.IApplicationListener;
import com.symevex.ploy.sdk.activity.KewanPermissionActivity;
import com.symevex.ploy.sdk.base.MyBaseProgressCallbackImpl;
import com.symevex.ploy.sdk.bean.BaseResult;
import com.symevex.ploy.sdk.bean.NewLoginBean;
import com.symevex.ploy.sdk.listener.IActivityCallback;
import com.symevex.ploy.sdk.listener.IKewanPloySDKListener;
import com.symevex.ploy.sdk.network.KeWanPloyHttp;
import com.symevex.ploy.sdk.pay.PluginFactory;
import com.symevex.ploy.sdk.plugin.KewanPloyFloatWindow;
import com.symevex.ploy.sdk.plugin.KewanPloyLifeActivity;
import com.symevex.ploy.sdk.plugin.KewanPloyPay;
import com.symevex.ploy.sdk.plugin.KewanPloyRole;
import com.symevex.ploy.sdk.plugin.KewanPloyUser;
import com.symevex.ploy.sdk.utils.KewanAssetsUtils;
import com.symevex.ploy.sdk.utils.SDKParams;
import com.symevex.ploy.sdk.utils.SDKTools;
import com.symevex.ploy.sdk.utils.SharePreferenceUtils;
import com.symevex.ploy.sdk.verify.UToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class KewanPlaySDK {

    private static final String DEFAULT_PKG_NAME = "com.symevex.ploy.sdk";
    private static final String APP_PROXY_NAME = "KewanPloy_APPLICATION_PROXY_NAME"; //多个application
    private static final String APP_GAME_NAME = "KewanPloy_Game_Application"; //游戏的application
    private static final String LOGIC_CHANNEL_PREFIX = "KewanPloychannel_"; //逻辑渠道前缀
    private Application application;
    /**
     * Created lazily by getInstance without locking.
     */
    private static KewanPlaySDK instance;
    /**
     * The Activity given to init; lifecycle forwards pass it to KewanPloyLifeActivity, so before
     * init they pass null.
     */
    private Activity context;
    private Bundle metaData;
    /**
     * Filled by onAppAttachBaseContext; the keyed getters below fall back to 0, "" or null while
     * it is null or lacks the key.
     */
    private SDKParams developInfo;//开发者提供的相关参数
    /**
     * Cache for getLogicChannel; 0 means not yet resolved.
     */
    private int channel;
    private String sdkUserID = null;//用户ID
    private UToken tokenData = null;
    /**
     * Bound to the main looper at construction, so runOnMainThread reaches the UI thread from any
     * thread.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Filled by setSDKListener, which drops nulls and duplicates; each result method calls them in
     * registration order.
     */
    private List<IKewanPloySDKListener> listeners = new ArrayList<>();
    private List<IActivityCallback> activityCallbacks = new ArrayList<>(1);
    /**
     * Cleared and rebuilt on each onAppAttachBaseContext call, so it holds only the classes named
     * in the latest meta-data.
     */
    private List<IApplicationListener> applicationListeners = new ArrayList<>(2);

    private KewanPlaySDK() {

    }

    public static KewanPlaySDK getInstance() {
        if (instance == null)
            instance = new KewanPlaySDK();
        return instance;
    }

    /**
     * 获取逻辑渠道
     */
    public int getLogicChannel() {
        // Only a nonzero channel is cached: a string "12" gives 12 and later calls return it at
        // once, while an empty result gives 0 and the lookup repeats next call. A non-numeric
        // string makes Integer.valueOf throw NumberFormatException.
        if (channel > 0) return channel;
        String chStr = SDKTools.getLogicChannel(application, LOGIC_CHANNEL_PREFIX);
        if (!TextUtils.isEmpty(chStr)) {
            channel = Integer.valueOf(chStr);
        } else {
            channel = 0;
        }
        return channel;
    }

    public int getCurrChannel() {
        if (developInfo != null && developInfo.contains("KewanPloy_Channel"))
            return developInfo.getInt("KewanPloy_Channel");
        else
            return 0;
    }

    public int getAppID() {
        if (developInfo != null && developInfo.contains("KewanPloy_APPID"))
            return developInfo.getInt("KewanPloy_APPID");
        else return 0;
    }

    public String getAppKey() {
        if (developInfo != null && developInfo.contains("KewanPloy_APPKEY"))
            return developInfo.getString("KewanPloy_APPKEY");
        else return "";
    }

    /**
     * The null default matters, because isAuth reads null as no auth URL.
     */
    public String getAuthURL() {
        if (developInfo != null && developInfo.contains("KewanPloy_AUTH_URL"))
            return developInfo.getString("KewanPloy_AUTH_URL");
        else return null;
    }
    public String getSDKVersionCode() {
        if (developInfo != null && developInfo.contains("KewanPloy_SDK_VERSION_CODE"))
            return developInfo.getString("KewanPloy_SDK_VERSION_CODE");
        else return "";
    }

    /**
     * 添加联运sdk其他事件监听
     */
    public void setSDKListener(IKewanPloySDKListener listener) {
        // The listener is added once, however often it is registered.
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * 设置activity的回调
     */
    public void setActivityCallback(IActivityCallback callback) {
        if (!activityCallbacks.contains(callback) && callback != null) {
            activityCallbacks.add(callback);
        }
    }

    /**
     * 初始化在application调用
     */
    public void onAppCreate(Application application) {
        // Only listeners built earlier by onAppAttachBaseContext receive onProxyCreate; if that
        // step did not run, the list is empty and nothing is called.
        this.application = application;
        for (IApplicationListener lis : applicationListeners) {
            lis.onProxyCreate();
        }
    }

    /**
     * 在application所有方法执行之前调用
     */
    public void onAppAttachBaseContext(Application application, Context context) {
        // Clearing first keeps a repeated call from registering each proxy twice.
        applicationListeners.clear();
        this.application = application;
        //先加载插件信息
        PluginFactory.getInstance().loadPluginInfo(context);
        this.developInfo = PluginFactory.getInstance().getSDKParams();
        //获取meta信息
        Bundle b = PluginFactory.getInstance().getMetaData(context);
        this.metaData = b;
        //查看是否有代理类
        if (b.containsKey(APP_PROXY_NAME)) {
            String proxyStr = b.getString(APP_PROXY_NAME);
            // The value is a comma-separated class list: "a.B,,.app.C" yields two candidates, the
            // empty piece is skipped, and a class that fails to load is left out.
            String[] proxyApps = proxyStr.split(",");
            for (String proxy : proxyApps) {
                if (!TextUtils.isEmpty(proxy)) {
                    Log.e("KewanPloySDK", "add a new application listener:" + proxy);
                    IApplicationListener listener = newApplicationInstance(application, proxy);
                    if (listener != null) {
                        applicationListeners.add(listener);
                    }
                }
            }
        }
        // The game's own Application class is added after the proxies, so it hears each callback
        // after them.
        if (b.containsKey(APP_GAME_NAME)) {
            String applicationName = b.getString(APP_GAME_NAME);
            IApplicationListener listener = newApplicationInstance(application, applicationName);
            if (listener != null) {
                Log.e("KewanPloySDK", "add a game application listener:" + applicationName);
                applicationListeners.add(listener);
            }
        }
        // Listeners receive the base context passed in, not the Application.
        for (IApplicationListener lis : applicationListeners) {
            lis.onProxyAttachBaseContext(context);
        }
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        for (IApplicationListener lis : applicationListeners) {
            lis.onProxyConfigurationChanged(newConfig);
        }
    }

    private IApplicationListener newApplicationInstance(Application application, String proxyAppName) {
        if (proxyAppName == null || SDKTools.isNullOrEmpty(proxyAppName))
            return null;
        String className = proxyAppName;
        // A leading dot is relative to the SDK package, e.g. ".app.X" becomes
        // "com.symevex.ploy.sdk.app.X".
        if (proxyAppName.startsWith(".")) {
            // The class needs a public no-argument constructor; any load or construction failure
            // caught below is printed and null is returned, so the caller skips it.
            className = DEFAULT_PKG_NAME + proxyAppName;
        }
        try {
            Class<?> clazz = Class.forName(className);
            return (IApplicationListener) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 初始化在oncreate调用
     */
    public void init(Activity activity) {
        // The Activity is stored before the plug-ins are set up so they and the later lifecycle
        // forwards all see it.
        this.context = activity;
        KewanPloyUser.getInstance().init(context);
        KewanPloyPay.getInstance().init();
        KewanPloyRole.getInstance().init();
        KewanPloyFloatWindow.getInstance().init();
        KewanPloyLifeActivity.getInstance().init();
        // The host's onCreate came before the plug-in was loaded, so it hears onCreate here.
        KewanPloyLifeActivity.getInstance().onCreate(context);
    }

    /**
     * 开启初始化回调方法
     */
    public void startPermission(Activity activity) {
        // The intent is built from the Activity stored by init and started from the one passed in,
        // as a new task.
        Intent intent = new Intent(this.context, KewanPermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            // post always queues the task, so it runs later even when called from the main thread.
            mainThreadHandler.post(runnable);
        } else {
            if (context != null)
                context.runOnUiThread(runnable);
        }
    }

    public void onInitResult(int code, String msg) {
        for (IKewanPloySDKListener listener : listeners) {
            listener.onInitResult(code, msg);
        }
    }

    public void onLoginResult(int code, String msg, NewLoginBean loginResult) {
        // Code 4 alone also stores isLogin as true before the listeners hear the result.
        if (code == 4) {
            SharePreferenceUtils.putBoolean(application, "isLogin", true);
        }
        for (IKewanPloySDKListener listener : listeners) {
            listener.onLoginResult(code, msg, loginResult);
        }
    }

    public void onLogout(int code, String msg) {
        for (IKewanPloySDKListener listener : listeners) {
            listener.onLogout(code, msg);
        }
    }

    public void onPayResult(int code, String msg) {
        for (IKewanPloySDKListener listener : listeners) {
            listener.onPayResult(code, msg);
        }
    }

    public void onRoleInfo(int code, String msg) {
        for (IKewanPloySDKListener listener : listeners) {
            listener.onRoleInfo(code, msg);
        }
    }

    public void onExit(int code, String msg) {
        for (IKewanPloySDKListener listener : listeners) {
            listener.onExit(code, msg);
        }
    }

    /**
     * Registered activity callbacks run first, then the lifecycle plug-in; the other lifecycle
     * forwards keep the same order.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
        KewanPloyLifeActivity.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onBackPressed();
            }
        }
    }

    /**
     * Unlike the other forwards, this does not call KewanPloyLifeActivity, which gets its onCreate
     * from init.
     */
    public void onCreate() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onCreate();
            }
        }
    }

    public void onStart() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }
        KewanPloyLifeActivity.getInstance().onStart(context);
    }

    public void onPause() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }
        KewanPloyLifeActivity.getInstance().onPause(context);
    }

    public void onResume() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
        }
        KewanPloyLifeActivity.getInstance().onResume(context);
    }

    public void onNewIntent(Intent newIntent) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(newIntent);
            }
        }
        KewanPloyLifeActivity.getInstance().onNewIntent(newIntent);
    }

    public void onStop() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }
        KewanPloyLifeActivity.getInstance().onStop(context);
    }

    public void onDestroy() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }
        KewanPloyLifeActivity.getInstance().onDestroy(context);
    }

    public void onRestart() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
        }
        KewanPloyLifeActivity.getInstance().onRestart(context);
    }

    /**
     * 判断是否为第一次安装
     */
    public void isFirstInstall(Context context) {
        //获取当前手机对应的ip地址
        String ipAddress = KewanAssetsUtils.getIpAddressString();
        //获取当前网络状态
        String type = KewanAssetsUtils.getType(context);
        // When the type is "1" the method returns before reading the flag, so nothing is uploaded.
        if (type.equals("1")) {
            return;
        }
        Log.w("cc", "ip地址:" + ipAddress);
        Log.w("cc", "type:" + type);
        // The flag defaults to true, so a fresh install uploads; it is cleared only on success, so
        // a failed upload is tried again on a later call.
        boolean isFirstInstall = SharePreferenceUtils.getBoolean(context, "isFirstInstall", true);
        if (isFirstInstall) {
            //上传安装信息
            KeWanPloyHttp.uploadInstallInfo(context, new MyBaseProgressCallbackImpl<BaseResult>() {
                @Override
                public void onSuccess(BaseResult baseResult) {
                    // this.context is the callback object's own context field, not the Activity
                    // field of the SDK.
                    SharePreferenceUtils.putBoolean(this.context, "isFirstInstall", false);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                }

                @Override
                public void onStarted() {
                }

                @Override
                public void onWaiting() {
                }
            }, ipAddress, type);
        }
    }

    public Application getApplication() {
        return application;
    }

    public Activity getContext() {
        return context;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public SDKParams getSDKParams() {
        return developInfo;
    }

    public String getSDKUserID() {
        return sdkUserID;
    }

    public UToken getUToken() {
        return tokenData;
    }

    public boolean isAuth() {
        // True only when the SDK params hold the auth URL key.
        return getAuthURL() != null;
    }

}
