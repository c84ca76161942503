/*
 * Uploads a player's role data to the backend. The game id comes from the app's assets, the role
 * bean is serialized to JSON with Gson, and KeWanPloyHttp.roleData sends both together with the
 * user id. The server's reply is reported to KewanPlaySDK.onRoleInfo as event 30 when its code is
 * 100, and otherwise as event 31 carrying the server's message.
 */
package com.symevex.ploy.sdk.role;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.symevex.ploy.sdk.app.KewanPlaySDK;
import com.symevex.ploy.sdk.base.MyBaseProgressCallbackImpl;
import com.symevex.ploy.sdk.bean.BaseResult;
import com.symevex.ploy.sdk.bean.KeWanRoleBaseData;
import com.symevex.ploy.sdk.network.KeWanPloyHttp;
import com.symevex.ploy.sdk.utils.KewanAssetsUtils;

public class KewanPloyBaseRole {

    private static KewanPloyBaseRole instance;

    private KewanPloyBaseRole() {
    }

    public static KewanPloyBaseRole getInstance() {
        if (instance == null) {
            instance = new KewanPloyBaseRole();
        }
        return instance;
    }

    public void uploadRole(Activity mActivity, String userId, KeWanRoleBaseData keWanRoleBaseData) {
        // getGame returns null when game.txt cannot be read, and that null is passed on to the
        // request unchanged.
        String gameId = KewanAssetsUtils.getGame(mActivity);
        Gson gson = new Gson();
        String roleJson = gson.toJson(keWanRoleBaseData);
        Log.w("KEWANSDK", "角色信息:" + roleJson);
        KeWanPloyHttp.roleData(new MyBaseProgressCallbackImpl<BaseResult>() {
                                   @Override
                                   public void onSuccess(BaseResult result) {
                                       super.onSuccess(result);
                                       // Only code 100 counts as success; any other code, for
                                       // example 101, produces event 31 with result.getMsg().
                                       if (result.getCode() == 100) {
                                           KewanPlaySDK.getInstance().onRoleInfo(30, "角色上传成功");
                                       } else {
                                           KewanPlaySDK.getInstance().onRoleInfo(31, result.getMsg());
                                       }

                                   }

                                   @Override
                                   public void onError(Throwable ex, boolean isOnCallback) {
                                       super.onError(ex, isOnCallback);
                                   }
                               }
                , gameId, userId, roleJson);
    }

}
