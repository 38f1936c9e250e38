package com.elvonia.mobile.data;

import java.io.Serializable;

/**
 * The user wallet. Serializable (passed in a Bundle).
 */
public class MyAccount implements Serializable {

	/** 账户余额 **/
	public double vcount;
}
