package com.elvonia.mobile.data;

import java.util.List;

/**
 * Logistics steps of an order, oldest first.
 */
public class ShippingInfoList {

	public List<Order.ShipInfo> shippingList;
}
