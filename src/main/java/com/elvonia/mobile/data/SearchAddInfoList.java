package com.elvonia.mobile.data;

import java.util.List;

/**
 * Places matching a searched address, each with its coordinates.
 */
public class SearchAddInfoList {

	public List<AddressInfo> addressList;
}
