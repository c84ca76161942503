// Stand-in for the host channel framework's base class of a channel plug-in (not served by any registry).
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;

public class SingleSDK {

    /** The channel's configuration, filled by the plug-in's initCfg(). */
    public static class Config {
        public String channelID;
        public String channelName;
    }

    protected Config config = new Config();
    public String mChannelId;
    protected IAccountActionListener accountActionListener;
    protected String uid;
    private JSONObject configJson;

    /** The host gives the channel configuration (JSON with CHANNEL_ID, CHANNEL_NAME) before initCfg(). */
    public void setConfigJson(JSONObject json) {
        configJson = json;
    }

    public JSONObject getConfigJson() {
        return configJson;
    }

    public String getUid() {
        return uid;
    }

    /** The host's own reading of its configuration: the channel id it reports in login answers. */
    public void initCfg() {
        if (configJson != null) {
            mChannelId = configJson.optString("CHANNEL_ID", null);
        }
    }

    public void init(Activity act, boolean sandbox, IDispatcherCb cb) {
    }

    public void login(Activity act, IDispatcherCb cb, IAccountActionListener accountActionListener) {
        this.accountActionListener = accountActionListener;
    }

    public void logout(Activity act, IDispatcherCb cb) {
    }

    public void buy(Activity act, PayParam payParam, IDispatcherCb cb) {
    }

    public void uploadUserData(Activity act, UserUploadParam userParam) {
    }

    public void exit(Activity act, IDispatcherCb cb) {
    }

    public void onCreate(Activity act) {
    }

    public void onStart(Activity act) {
    }

    public void onResume(Activity act) {
    }

    public void onPause(Activity act) {
    }

    public void onDestroy(Activity act) {
    }

    public void onStop(Activity act) {
    }

    public void onRestart(Activity act) {
    }

    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Activity act, Intent intent) {
    }

    public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
    }
}
