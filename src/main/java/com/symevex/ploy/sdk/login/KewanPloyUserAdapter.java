/*
 * Gives every IUser method an empty body or a false result, except isSupportMethod, which stays
 * abstract, so a subclass overrides only the operations it supports.
 */
package com.symevex.ploy.sdk.login;

/**
 * 用户管理接口适配
 * 
 */
public abstract class KewanPloyUserAdapter implements IUser {

	@Override
	public void login() {
	}

	@Override
	public void realNameRegister() {
	}

	@Override
	public void queryAntiAddiction() {
	}

	@Override
	public void submitExtraData(UserExtraData extraData) {
	}

	@Override
	public void exit() {
	}

	@Override
	public abstract boolean isSupportMethod(String method);

	@Override
	public void switchLogin() {
	}

	@Override
	public void logout() {
	}

	@Override
	public boolean showAccountCenter() {
		return false;
	}

	@Override
	public void loginCustom(String data) {
	}

}
