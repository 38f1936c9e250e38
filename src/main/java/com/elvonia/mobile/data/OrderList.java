/*
 * Pairs an int count with a list of Order; nothing checks that orderCount equals the list size.
 */
package com.elvonia.mobile.data;

import java.util.List;

public class OrderList {

	public int orderCount;
	
	public List<Order> orderList;

}
