package com.elvonia.mobile.data;

import java.util.List;

/**
 * The user addresses, the default one first.
 */
public class AddressList {

	public List<AddressInfo> addressList;
}
