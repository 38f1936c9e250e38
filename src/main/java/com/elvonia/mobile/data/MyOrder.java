/*
 * Three int counters with no logic; each stays zero until it is set.
 */
package com.elvonia.mobile.data;

public class MyOrder {

	public int payNum;
	public int deliveryNum;
	public int refundNum;

}
