package com.elvonia.mobile.data;

/**
 * Answer of the third-party login.
 */
public class UserMsg {

	public User userMsg;

	public static class User {
		/** 1 已绑定手机 **/
		public int phoneChecked;
		public String encryptUserID;
		public String userId;
		public String userName;
	}
}
