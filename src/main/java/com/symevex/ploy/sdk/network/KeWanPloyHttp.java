package com.symevex.ploy.sdk.network;

import android.content.Context;
import android.net.Uri;

import com.symevex.ploy.sdk.app.KewanPlaySDK;
import com.symevex.ploy.sdk.base.MyBaseProgressCallbackImpl;
import com.symevex.ploy.sdk.bean.BaseResult;
import com.symevex.ploy.sdk.bean.YzmBean;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Requests to the SDK's own server. Every request is a POST of form fields to
 * &lt;KewanPloy_SERVER_URL&gt;/&lt;method name&gt;; the base address is the developer parameter
 * KewanPloy_SERVER_URL. Methods taking an okhttp3.Callback enqueue on one shared OkHttpClient
 * (the callback runs on an OkHttp thread); methods taking a MyBaseProgressCallbackImpl go through
 * x.http(), which parses the answer into the callback's type and calls back on the main thread.
 */
public class KeWanPloyHttp {

    private static final OkHttpClient client = new OkHttpClient();

    private static String baseUrl() {
        return KewanPlaySDK.getInstance().getSDKParams().getString("KewanPloy_SERVER_URL");
    }

    /** fields: name, value, name, value... A null value is sent as "". */
    private static void post(Callback cb, String method, String... fields) {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            body.add(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
        }
        Request request = new Request.Builder().url(baseUrl() + "/" + method).post(body.build()).build();
        client.newCall(request).enqueue(cb);
    }

    private static <T> void xpost(CommonCallback<T> cb, String method, String... fields) {
        RequestParams params = new RequestParams(baseUrl() + "/" + method);
        for (int i = 0; i + 1 < fields.length; i += 2) {
            params.addBodyParameter(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
        }
        x.http().post(params, cb);
    }

    /** Login by phone or account name with its password; for a phone the password may be its current SMS code. */
    public static void newuserLogin(Callback cb, String account, String password) {
        post(cb, "newuserLogin", "account", account, "password", password);
    }

    public static void getTeenPaylimit(Callback cb, String uid, String agetype) {
        post(cb, "getTeenPaylimit", "userid", uid, "agetype", agetype);
    }

    public static void kewanBroadCastContent(Callback cb, String type, String gameid, String page) {
        post(cb, "kewanBroadCastContent", "type", type, "gameid", gameid, "page", page);
    }

    public static void getCode(Callback cb, String phone) {
        post(cb, "getCode", "mobile", phone);
    }

    public static void getCode(MyBaseProgressCallbackImpl<YzmBean> cb, String phone) {
        xpost(cb, "getCode", "mobile", phone);
    }

    public static void kewanBinding(MyBaseProgressCallbackImpl<BaseResult> cb, String phone, String code, String pwd, String uid) {
        xpost(cb, "kewanBinding", "mobile", phone, "code", code, "password", pwd, "userid", uid);
    }

    public static void oneLogin(Callback cb, String loginName, String password) {
        post(cb, "oneLogin", "login_name", loginName, "password", password);
    }

    /** agetime: the birth date (yyyyMMdd) from getIdCheck. */
    public static void newGuestBind(Callback cb, String phone, String code, String pwd, String uid, String agetime) {
        post(cb, "newGuestBind", "mobile", phone, "code", code, "password", pwd, "userid", uid, "birthday", agetime);
    }

    public static void getIdCheck(Callback cb, String idNumber, String idName) {
        post(cb, "getIdCheck", "idcard", idNumber, "name", idName);
    }

    public static void getcheckcode(MyBaseProgressCallbackImpl<BaseResult> cb, String phone, String code) {
        xpost(cb, "getcheckcode", "mobile", phone, "code", code);
    }

    public static void kewanGuestLogin(Callback cb, String deviceId, String os, String type) {
        post(cb, "kewanGuestLogin", "device_id", deviceId, "os", os, "type", type);
    }

    public static void oneLoginAccount2(Callback cb, String type) {
        post(cb, "oneLoginAccount2", "type", type);
    }

    /** event: 1 activation, 2 register, 3 purchase; amount: "" when none. */
    public static void getKuaiShou(MyBaseProgressCallbackImpl<String> cb, String event, String amount, String imei, String os,
                                   String oaid, String meid, String mac, String androidId) {
        xpost(cb, "getKuaiShou", "event", event, "amount", amount, "imei", imei, "os", os, "oaid", oaid,
                "meid", meid, "mac", mac, "androidid", androidId);
    }

    public static void UploadErrorlog(MyBaseProgressCallbackImpl<BaseResult> cb, String userid, String message, String gid,
                                      String sdkInt, String versionName, String extra) {
        xpost(cb, "UploadErrorlog", "userid", userid, "message", message, "gid", gid, "sdk_int", sdkInt,
                "version_name", versionName, "extra", extra);
    }

    public static void uploadPayInfo(MyBaseProgressCallbackImpl<String> cb, String returnUrl) {
        xpost(cb, "uploadPayInfo", "return_url", returnUrl);
    }

    public static void getWeiXinPayState(MyBaseProgressCallbackImpl<BaseResult> cb, String ext) {
        xpost(cb, "getWeiXinPayState", "ext", ext);
    }

    public static void uploadInstallInfo(Context ctx, MyBaseProgressCallbackImpl<BaseResult> cb, String ip, String type) {
        xpost(cb, "uploadInstallInfo", "package", ctx.getPackageName(), "ip", ip, "type", type);
    }

    /** agetime: birth date yyyyMMdd, or "" when the player was not real-named. */
    public static void newuserRegister(Callback cb, String phone, String code, String pwd, String type, String gameId, String agetime) {
        post(cb, "newuserRegister", "mobile", phone, "code", code, "password", pwd, "type", type, "gid", gameId,
                "birthday", agetime);
    }

    public static void roleData(MyBaseProgressCallbackImpl<BaseResult> cb, String gameId, String userId, String roleJson) {
        xpost(cb, "roleData", "gid", gameId, "userid", userId, "role", roleJson);
    }

    /** Sets a new password for the account of this phone; answers BaseResult JSON. */
    public static void resetPassword(Callback cb, String phone, String code, String pwd) {
        post(cb, "resetPassword", "mobile", phone, "code", code, "password", pwd);
    }

    /** The server's H5 pay page for this order; type 1 Alipay, 2 WeChat. */
    public static String payPageUrl(String gid, String userid, String price, String ext, int type) {
        return baseUrl() + "/h5pay?gid=" + enc(gid) + "&userid=" + enc(userid) + "&price=" + enc(price)
                + "&ext=" + enc(ext) + "&type=" + type;
    }

    private static String enc(String value) {
        return Uri.encode(value == null ? "" : value);
    }
}
