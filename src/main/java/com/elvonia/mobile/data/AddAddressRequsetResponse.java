package com.elvonia.mobile.data;

/**
 * The id the server gave a new address.
 */
public class AddAddressRequsetResponse {

	public int addressId;
}
