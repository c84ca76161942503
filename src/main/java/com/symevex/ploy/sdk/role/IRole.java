/*
 * Contract for the role plugin, type 8 in PluginFactory's list. commitRole receives an activity
 * and a KeWanRoleBaseData.
 */
package com.symevex.ploy.sdk.role;

import android.app.Activity;

import com.symevex.ploy.sdk.bean.KeWanRoleBaseData;

/**
 * Role plugin (factory type 8).
 */
public interface IRole {

    boolean isSupportMethod(String method);

    void commitRole(Activity activity, KeWanRoleBaseData roleData);
}
