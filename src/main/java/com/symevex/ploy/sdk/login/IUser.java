/*
 * Contract for the user plugin, type 1, which KewanPloyUser builds through
 * PluginFactory.initPlugin(1). KewanPloyUser falls back to KewanLogin for login and exit when no
 * plugin is configured.
 */
package com.symevex.ploy.sdk.login;

/**
 * User plugin (factory type 1).
 */
public interface IUser {

    void login();

    void realNameRegister();

    void queryAntiAddiction();

    void submitExtraData(UserExtraData extraData);

    void exit();

    boolean isSupportMethod(String method);

    void switchLogin();

    void logout();

    boolean showAccountCenter();

    void loginCustom(String data);
}
