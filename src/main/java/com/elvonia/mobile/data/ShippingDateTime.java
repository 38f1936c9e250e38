package com.elvonia.mobile.data;

import java.util.List;

/**
 * A delivery day and the time slots it offers.
 */
public class ShippingDateTime {

	public String date;
	public List<String> timeList;
}
