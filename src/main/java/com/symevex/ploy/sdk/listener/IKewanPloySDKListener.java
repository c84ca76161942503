package com.symevex.ploy.sdk.listener;

import com.symevex.ploy.sdk.bean.NewLoginBean;

/**
 * 接口回调
 */
public interface IKewanPloySDKListener {
	/**
	 * 初始化结果的回调注册
	 * 
	 * @param state
	 * 		状态码
	 * @param desc
	 * 		描述
	 */
	public void onInitResult(int state, String desc);
	
	/**
	 * 登录的回调注册
	 * 
	 * @param state
	 * 		状态码
	 * @param desc
	 * 		描述
	 * @param loginBean
	 * 		登录返回用户信息
	 */
	public void onLoginResult(int state, String desc,NewLoginBean loginBean);

	/**
	 * 支付的回调注册
	 * 
	 * @param state
	 * 		状态码
	 * @param desc
	 * 		描述
	 */
	public void onPayResult(int state, String desc);
	
	/**
	 * 退出游戏的回调注册
	 * 
	 * @param state
	 * 		状态码
	 * @param desc
	 * 		描述
	 */
	public void onExit(int state, String desc);
	
	/**
	 * 注销的回调注册
	 * @param state
	 * 		状态码
	 * @param desc
	 * 		描述
	 */
	public void onLogout(int state, String desc);
	
	/**
	 * 角色信息的回调注册
	 * @param state
	 * 		状态码
	 * @param desc
	 * 		描述
	 */
	public void onRoleInfo(int state, String desc);
}
