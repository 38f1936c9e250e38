package com.elvonia.mobile.data;

/**
 * The logged-in user as the member centre shows it.
 */
public class MyInfo {

	public String userId;
	public String userName;
	/** 账号(手机号) **/
	public String account;
	/** 1 已设置密码 **/
	public int hasPassword;
}
