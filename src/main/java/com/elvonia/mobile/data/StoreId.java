package com.elvonia.mobile.data;

/**
 * The store that serves an address or a point; "-1" means no store serves it.
 */
public class StoreId {

	public String storeId;
}
