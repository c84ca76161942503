/*
 * Submits role data to two places: the SDK's own server upload through KewanPloyBaseRole, and the
 * role plugin that PluginFactory returns for id 8 once init() has set one.
 */
package com.symevex.ploy.sdk.plugin;

import android.app.Activity;

import com.symevex.ploy.sdk.bean.KeWanRoleBaseData;
import com.symevex.ploy.sdk.pay.PluginFactory;
import com.symevex.ploy.sdk.role.IRole;
import com.symevex.ploy.sdk.role.KewanPloyBaseRole;

public class KewanPloyRole {

    private static KewanPloyRole instance;

    private IRole rolePlugin;

    private KewanPloyRole() {
    }

    public static KewanPloyRole getInstance() {
        if (instance == null) {
            instance = new KewanPloyRole();
        }
        return instance;
    }

    public void init() {
        rolePlugin = (IRole) PluginFactory.getInstance().initPlugin(8);
    }


    public boolean isSupport(String method) {
        if (rolePlugin == null)
            return false;
        return rolePlugin.isSupportMethod(method);
    }


    /**
     * @param mActivity        上下文
     * @param keWanRoleBaseData 携带角色等级的bean实体
     */
    public void commitRole(Activity mActivity, String userId, KeWanRoleBaseData keWanRoleBaseData) {
        // The server upload runs first and regardless of whether a plugin exists, so role data
        // reaches the backend even without a plugin. The userId goes only to this upload, not to
        // the plugin.
        KewanPloyBaseRole.getInstance().uploadRole(mActivity, userId, keWanRoleBaseData);
        if (rolePlugin != null) {
            rolePlugin.commitRole(mActivity, keWanRoleBaseData);
        }
    }


}
