/*
 * Groups a MyInfo, a MyAccount and a MyOrder into one object, with no logic.
 */
package com.elvonia.mobile.data;

public class CenterInfo {

	public MyInfo myInfo;
	public MyAccount myAccount;
	public MyOrder myOrder;

}
