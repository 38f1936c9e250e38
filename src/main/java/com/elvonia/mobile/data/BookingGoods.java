/*
 * Serializable pair of strings that serves as the element type of the booking list in
 * CartOrderMsg.ShippingTimes.
 */
package com.elvonia.mobile.data;

import java.io.Serializable;

public class BookingGoods implements Serializable {
	
	public String specId;
	public String time;

}
