/*
 * Connects the game's SingleSDK dispatcher calls to the channel SDK. Each game-facing call (login,
 * buy, exit) first stores its dispatcher callback in a field and then starts the SDK action.
 * Later, the one listener registered in onCreate turns the SDK's result codes into dispatcher
 * codes on those stored callbacks. So onCreate must run before login, buy or exit, or their
 * results have no receiver. init uses the platform value from assets to either gather device
 * identifiers for a reporting request or start AppLog. Login fills userid and uploadUserData fills
 * the server and role fields, and buy copies both into its payment parameters.
 */
package prj.chameleon.kewanjj;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.symevex.ploy.sdk.app.KewanPlaySDK;
import com.symevex.ploy.sdk.base.MyBaseProgressCallbackImpl;
import com.symevex.ploy.sdk.bean.KeWanRoleBaseData;
import com.symevex.ploy.sdk.bean.NewLoginBean;
import com.symevex.ploy.sdk.floatview.FloatPopup;
import com.symevex.ploy.sdk.listener.IKewanPloySDKListener;
import com.symevex.ploy.sdk.network.KeWanPloyHttp;
import com.symevex.ploy.sdk.pay.PayParams;
import com.symevex.ploy.sdk.plugin.KewanPloyFloatWindow;
import com.symevex.ploy.sdk.plugin.KewanPloyPay;
import com.symevex.ploy.sdk.plugin.KewanPloyRole;
import com.symevex.ploy.sdk.plugin.KewanPloyUser;
import com.symevex.ploy.sdk.utils.DeviceIDUtil;
import com.symevex.ploy.sdk.utils.KewanAssetsUtils;
import com.ijunhai.sdk.common.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.SingleSDK;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserInfo;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.util.JsonMaker;

public class KewanJJChannelAPI extends SingleSDK {

    /**
     * Prefix for every log line written by the listener set up in onCreate.
     */
    private String TAG = "可玩-简洁版 - ";
    private boolean isLogout = false;
    private IDispatcherCb initCb;
    /**
     * Set by login, exit and buy and answered from the listener in onCreate; each use is
     * null-checked because an SDK event can arrive before the matching call.
     */
    private IDispatcherCb loginCb;
    private IDispatcherCb exitCb;
    private IDispatcherCb payCb;

    /**
     * SDK user id from the last successful login; it stays 0 until then, so buy and uploadUserData
     * send "0" before any login.
     */
    private int  userid  = 0;
    /**
     * Copied from the latest uploadUserData and reused by buy, since PayParam supplies no level,
     * server name or VIP; before any upload they are 0 or null.
     */
    private int  vipLevel = 0;
    private String serverName;
    private int roleLevel;
    /**
     * Written on the identifier worker thread when OnSupport delivers a supplier; null until then.
     */
    String oaid = null;
    /**
     * Return value of MdidSdkHelper.InitSdk, assigned on the worker thread and compared by init
     * against known codes to choose a log message.
     */
    int errorCode = 0;
    private String meid = "";
    @Override
    public void initCfg() {
        // Copies CHANNEL_ID and CHANNEL_NAME into config; a missing key only prints the
        // JSONException, so any field not yet assigned keeps its previous value, which init logs
        // and passes to AppLog.
        super.initCfg();
        JSONObject json = getConfigJson();
        try {
            config.channelID = json.getString("CHANNEL_ID");
            config.channelName = json.getString("CHANNEL_NAME");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 【初始化】
     * @param act
     * @param sandbox
     * @param cb
     */
    @Override
    public void init(final Activity act, boolean sandbox, IDispatcherCb cb) {
        Log.d("可玩-简洁版初始化" + " channelID = " + config.channelID);
        Log.d("可玩-简洁版初始化" + " channelName = " + config.channelName);

        initCb = cb;
        // Answers the caller with success at once, before any identifier or AppLog work, so
        // nothing below can change init's reported outcome; the channel SDK itself is initialized
        // from onCreate.
        cb.onFinished(0, null);
        /*********************获取oaid********************************/
        int platform = Integer.parseInt(KewanAssetsUtils.getPlatform(act));
        if (platform == 11){

            final String imei = DeviceIDUtil.getImei(act);
             meid = DeviceIDUtil.getMEID(act);
            // The second MEID lookup runs only when the first returns an empty string; a null from
            // the first is kept as is.
            if ("".equals(meid)){
                meid = DeviceIDUtil.getMeid(act);
            }
            final String androidid = Settings.System.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
            final String macAddress = DeviceIDUtil.getMac(act);

            Log.i("cccc","android_id值: "+androidid);
            Log.i("cccc","mac值: "+macAddress);
            Log.i("cccc","imei值: "+imei);
            Log.i("cccc","meid值: "+meid);
            /**1、执行初始化**/
            try {
                // Initializes the identifier library before MdidSdkHelper.InitSdk is called; a
                // failure is only printed and the flow continues.
                JLibrary.InitEntry(act);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Without an IMEI the report waits for the OAID, which arrives only through an
            // asynchronous callback, so the request is sent from inside that callback; with an
            // IMEI it is sent immediately.
            if (imei== null || imei.length()==0){
                new Thread() {
                    @Override
                    public void run() {
                        // 初始化Looper
                        Looper.prepare();
                        // The worker thread gets its own Looper so the identifier library can
                        // deliver its callback on it; Looper.loop() below keeps the thread running
                        // until OnSupport quits this looper.
                        final Looper looper = Looper.myLooper();
                        errorCode = MdidSdkHelper.InitSdk(act,true, new IIdentifierListener() {
                            @Override
                            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                                // 回调只有一次, 之后结束此线程的Looper
                                looper.quitSafely();
                                // A null supplier gives no OAID, so no report is sent.
                                if (supplier == null) {
                                    return;
                                }
                                Log.i("ccc", "OAID = " + supplier.getOAID());
                                /***获取到OAID************/
                                 oaid = supplier.getOAID();
                                if (oaid != null ) {
                                    // Sends imei, meid, mac and Android ID as gathered in init
                                    // together with the OAID; "1", "" and "2" are passed as fixed
                                    // arguments, and the callbacks only log the outcome.
                                    KeWanPloyHttp.getKuaiShou(new MyBaseProgressCallbackImpl<String>(act) {
                                        @Override
                                        public void onSuccess(String s) {
                                            super.onSuccess(s);
                                            Log.i("cccc", "onSuccess: " + s);
                                        }
                                        @Override
                                        public void onError(Throwable ex, boolean isOnCallback) {
                                            super.onError(ex, isOnCallback);
                                            Log.i("cccc", "onError: " + ex.toString());
                                        }
                                    }, "1", "", imei, "2", oaid, meid, macAddress, androidid);
                                }
                            }
                        });
                     // 开始Looper
                        Looper.loop();
                    }
                }.start();
                // Each known InitSdk return code gets its own log message; any other value,
                // including the initial 0, logs nothing.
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
            }else{
                // The IMEI path passes oaid as the field currently holds it, which is null unless
                // an earlier OAID callback set it.
                KeWanPloyHttp.getKuaiShou(new MyBaseProgressCallbackImpl<String>(act) {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        Log.i("cccc", "onSuccess: " + s);
                    }
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        Log.i("cccc", "onError: " + ex.toString());
                    }
                }, "1", "", imei, "2", oaid, meid, macAddress, androidid);
            }
        }
        else if (platform ==12){
            /*********SDK初始化**********/
            InitConfig initConfig = new InitConfig(config.channelID, config.channelName);
            initConfig.setUriConfig(0);
            AppLog.setEnableLog(false);
            initConfig.setEnablePlay(true);
            AppLog.init(act, initConfig);
        }
    }

    /**
     * 【登录，可在任意地方调用】
     * @param act
     * @param cb
     */
    @Override
    public void login(Activity act, IDispatcherCb cb, IAccountActionListener accountActionListener) {
        Log.d("可玩-简洁版" + " login");
        super.login(act, cb, accountActionListener);

        // Stored before the SDK login starts, because the result returns only through
        // onLoginResult in the listener registered in onCreate.
        loginCb = cb;

        KewanPloyUser.getInstance().login(act);

    }

    /**
     * 【退出登录，可在任意地方调用】
     *
     * @param act
     * @param cb
     */
    @Override
    public void logout(Activity act, IDispatcherCb cb) {
        Log.d("可玩-简洁版" + " logout");

        // Answers with code 22 at once and does not call the channel SDK; logouts started by the
        // SDK reach the game through onLogout in the listener.
        cb.onFinished(22, null);
    }

    /**
     * 【充值，可在任意地方调用】
     *
     * @param act
     * @param jhPayParam
     * @param cb
     */
    @Override
    public void buy(Activity act, PayParam jhPayParam, IDispatcherCb cb) {
        super.buy(act, jhPayParam, cb);
        Log.d("可玩-简洁版" + "开始支付 " + KewanAssetsUtils.getGame(act));
        Log.d("可玩-简洁版" + "开始支付 " + jhPayParam.getServerId());
        payCb = cb;

         // RealPayMoney is divided by 100.0, so it is read as cents: 648 becomes a price of 6.48.
         double price = jhPayParam.getRealPayMoney() / 100.0;
        String productdesc = jhPayParam.getPayInfo();
        String cp_orderno = jhPayParam.getOrderId();
        String zoneid = jhPayParam.getServerId();
        String roleid = jhPayParam.getRoleId();
        String rolename = jhPayParam.getRoleName();
        String productid = jhPayParam.getProductID();
        String productname = jhPayParam.getProductName();
        String extension = jhPayParam.getOrderId();
        int buynum = jhPayParam.getProductCount();

        PayParams payParams = new PayParams();
        // BuyNum is fixed at 1 and the product count goes into CoinNum: a count of 60 yields
        // BuyNum 1 and CoinNum 60.
        payParams.setBuyNum(1);
        payParams.setCoinNum(buynum);
        payParams.setOrderID(cp_orderno);
        payParams.setExtension(extension);
        payParams.setPrice(price);
        payParams.setProductId(productid);
        payParams.setProductName(productname);
        payParams.setProductDesc(productdesc);
        payParams.setRoleId(roleid);
        // Role level, server name and VIP come from the last uploadUserData rather than from
        // PayParam, and the user id from the last login.
        payParams.setRoleLevel(roleLevel);
        payParams.setRoleName(rolename);
        payParams.setServerId(zoneid);
        payParams.setUserId(userid + "");
        payParams.setGid(KewanAssetsUtils.getGame(act));
        payParams.setServerName(serverName);
        payParams.setVip(vipLevel + "");

        // The outcome returns through onPayResult, which answers payCb.
        KewanPloyPay.getInstance().pay(act, payParams);
    }

    /**
     * 【上传玩家数据，可在任意地方调用】
     * 根据透传过来的actiontype提交对应类型的角色数据
     * @param act
     * @param jhUserParam
     */
    @Override
    public void uploadUserData(Activity act, UserUploadParam jhUserParam) {
        super.uploadUserData(act, jhUserParam);
        Log.d("可玩-简洁版" + " uploadUserData" + getUid());

        int actionType = jhUserParam.getActionType();
        String serverId = jhUserParam.getServerId();
         // Server name, role level and VIP are kept in fields as well as in the role record so
         // that a later buy can reuse them.
         serverName = jhUserParam.getServerName();
        String roleId = jhUserParam.getRoleId();
        String roleName = jhUserParam.getRoleName();
         roleLevel = jhUserParam.getRoleLevel();
        String partyName = jhUserParam.getPartyName();
        String diamond = jhUserParam.getBalance() + "";
        vipLevel = jhUserParam.getVipLevel();
        String roleCTime = jhUserParam.getRoleCreateTime();
        String roleLUpTime = jhUserParam.getRoleUpdateTime();

        KeWanRoleBaseData mRole = new KeWanRoleBaseData();
        // Integer.parseInt throws NumberFormatException for a non-numeric server id such as "s1",
        // before anything is committed.
        mRole.setZoneid(Integer.parseInt(serverId));
        mRole.setZonename(serverName);
        mRole.setRoleid(roleId);
        mRole.setRolename(roleName);
        // Party id, profession fields, gender, power, balance and friend entries are set to fixed
        // values instead of values read from jhUserParam; partyName is the only party field taken
        // from the game.
        mRole.setPartyid(1);
        mRole.setPartyname(partyName);
        mRole.setProfessionroleid(1);
        mRole.setProfessionrolename("");
        mRole.setProfessionid(1);
        mRole.setProfession("");
        mRole.setGender("");
        mRole.setRolelevel(roleLevel);
        mRole.setVip(vipLevel);
        mRole.setPartyrolename("");
        mRole.setPower(1000);
        //账户余额
        KeWanRoleBaseData.KeWanBalance kw_balance = new KeWanRoleBaseData.KeWanBalance();
        kw_balance.setBalanceid(1);
        kw_balance.setBalancename("人民币");
        kw_balance.setBalancenum(1);
        mRole.setBalance(kw_balance);
        //好友关系
        KeWanRoleBaseData.KeWanFriendlist kw_friendlist = new KeWanRoleBaseData.KeWanFriendlist();
        kw_friendlist.setRoleid(1);
        kw_friendlist.setNexusid(1);
        kw_friendlist.setIntimacy(1);
        kw_friendlist.setNexusname("");
        mRole.setFriendlist(kw_friendlist);

        // Action types 1, 2 and 3 map to enterServer, createRole and levelUp; any other type
        // builds the record but commits nothing.
        switch (actionType) {
            case 1://进入游戏
                //需要补充类型enterServer(登录成功)、createRole(创建角色)、levelUp(角色升级)
                mRole.setType("enterServer");
                KewanPloyRole.getInstance().commitRole(act, userid + "", mRole);
                break;
            case 2://创建角色
                //需要补充类型enterServer(登录成功)、createRole(创建角色)、levelUp(角色升级)
                mRole.setType("createRole");
                KewanPloyRole.getInstance().commitRole(act, userid+"", mRole);
                break;
            case 3:// 角色升级
                //需要补充类型enterServer(登录成功)、createRole(创建角色)、levelUp(角色升级)
                mRole.setType("levelUp");
                KewanPloyRole.getInstance().commitRole(act, userid+"", mRole);
                break;
            default:
                break;
        }
    }

    /**
     * 【退出游戏，在触发退出游戏的地方调用】
     *
     * @param act
     * @param cb
     */
    @Override
    public void exit(Activity act, IDispatcherCb cb) {
        Log.d("可玩-简洁版" + " exit");
        // exitCb is answered only when onExit later receives code 33.
        exitCb = cb;
        KewanPloyUser.getInstance().exit();
    }

    @Override
    public void onCreate(final Activity act) {
        super.onCreate(act);
        Log.d("可玩-简洁版" + " onCreate");

        // A single listener receives every SDK event, and it is registered before
        // KewanPlaySDK.onCreate and init so that the init result and all later events have a
        // receiver.
        KewanPlaySDK.getInstance().setSDKListener(new IKewanPloySDKListener() {
            @Override
            public void onInitResult(int code, String msg) {
                Log.d(TAG + "onResult:" + msg);
                // Init results are only logged, because init already answered its caller.
                switch (code) {
                    case 1:
                        Log.d(TAG + "初始化成功！");
                        break;
                    case 2:
                        Log.d(TAG + "初始化失败！");
                        break;
                }
            }

            @Override
            public void onLoginResult(int code, String msg, NewLoginBean loginResult) {
                Log.d(TAG + "onResult:" + msg);
                switch (code) {
                    // Code 4 with a non-null result is a successful login: it shows the float
                    // popup and window, stores the user id for buy and uploadUserData, and answers
                    // loginCb with 0 and a login JSON; code 4 with a null result answers nothing.
                    case 4:
                        if (loginResult != null) {
                            FloatPopup.getInstance(act).show();
                            KewanPloyFloatWindow.getInstance().showFlowWindow(act);
                            Log.d(TAG + "SDK登录成功：\nloginResult：" + loginResult.toString());
                            userid = loginResult.getData().getUser().getId();
                            UserInfo userInfo = new UserInfo();
                            userInfo.uid = ""+loginResult.getData().getUser().getId();
                            userInfo.name = loginResult.getData().getUser().getNickname();
                            // The dispatcher's session id is filled with the nickname, the same
                            // value as the name.
                            userInfo.sessionID = loginResult.getData().getUser().getNickname();
                            JSONObject content = JsonMaker.makeLoginResponse(userInfo.uid, userInfo.name, userInfo.sessionID, mChannelId, false, "");

                            if (loginCb != null) {
                                loginCb.onFinished(0, content);
                            }
                        }
                        break;
                    // Code 5 answers loginCb with 4 and no content; other login codes answer
                    // nothing.
                    case 5:
                        if (loginCb != null) {
                            loginCb.onFinished(4, null);
                        }
                        break;
                }
            }

            @Override
            public void onPayResult(int code, String msg) {
                Log.d(TAG + "onResult:" + msg);
                // Code 10 is passed on as 0 and code 11 as 11; any other pay code leaves payCb
                // unanswered.
                switch (code) {
                    case 10:
                        Log.d(TAG + "SDK支付成功，请在游戏内发货！");
                        if (payCb != null) {
                            payCb.onFinished(0, null);
                        }
                        break;
                    case 11:
                        Log.d(TAG + "SDK支付失败！");
                        if (payCb != null) {
                            payCb.onFinished(11, null);
                        }
                        break;
                }
            }

            @Override
            public void onLogout(int code, String msg) {
                // accountActionListener is inherited from SingleSDK; when it is null, the SDK's
                // logout event is dropped.
                if (accountActionListener != null) {
                    Log.d(TAG + "SDK注销成功！");
                    accountActionListener.onAccountLogout();
                }
            }

            @Override
            public void onRoleInfo(int code, String msg) {
                Log.d(TAG + "onResult:" + msg);
            }

            @Override
            public void onExit(int code, String msg) {
                // Only code 33 answers exitCb, with code 25 and a JSON holding msg, content 32 and
                // an empty extra.
                if (code == 33) {
                    Log.d(TAG + "SDK退出成功！");
                    try {
                        JSONObject reslut = new JSONObject();
                        reslut.put("msg", "退出游戏");//提示语可自行修改
                        reslut.put("content", 32);
                        reslut.put("extra", "");
                        if (exitCb != null) {
                            exitCb.onFinished(25, reslut);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        KewanPlaySDK.getInstance().onCreate();

        KewanPlaySDK.getInstance().init(act);
    }

    /**
     * From here on, each activity lifecycle hook lets the base class handle the event and then
     * forwards it to the channel SDK.
     */
    @Override
    public void onStart(Activity act) {
        super.onStart(act);
        Log.d("可玩-简洁版" + " onStart");

        KewanPlaySDK.getInstance().onStart();
    }

    @Override
    public void onResume(Activity act) {
        Log.d("可玩-简洁版" + " onResume");
        super.onResume(act);

        KewanPlaySDK.getInstance().onResume();
    }

    @Override
    public void onPause(Activity act) {
        Log.d("可玩-简洁版" + " onPause");
        super.onPause(act);

        KewanPlaySDK.getInstance().onPause();
    }

    @Override
    public void onDestroy(Activity act) {
        Log.d("可玩-简洁版" + " onDestroy");
        super.onDestroy(act);

        KewanPlaySDK.getInstance().onDestroy();
    }

    @Override
    public void onStop(Activity act) {
        Log.d("可玩-简洁版" + " onStop");
        super.onStop(act);

        KewanPlaySDK.getInstance().onStop();
    }

    @Override
    public void onRestart(Activity act) {
        Log.d("可玩-简洁版" + " onRestart");
        super.onRestart(act);

        KewanPlaySDK.getInstance().onRestart();
    }

    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(act, requestCode, resultCode, data);

        // Only the request code, result code and data are forwarded; the SDK does not receive the
        // activity.
        KewanPlaySDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Activity act, Intent intent) {
        super.onNewIntent(act, intent);

        KewanPlaySDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go only to the base class and are not forwarded to the channel SDK.
        super.onRequestPermissionsResult(act, requestCode, permissions, grantResults);
    }
}
