/*
 * Mutable address record whose fields are all public and unchecked. It implements Serializable, so
 * Java serialization can write it out whole.
 */
package com.elvonia.mobile.data;

import java.io.Serializable;

public class AddressInfo implements Serializable {

	public int addressId;
	public String consignee;
	public String cityId;
	public String cityName;
	public String regionId;
	public String regionName;
	public String addressDetail;
	public String address;
	public int isDefault;
	public String telphone;
	public String mobile;
	/**
	 * Longitude and latitude are kept as strings, so they must be parsed before any distance or
	 * map arithmetic.
	 */
	public String longitude;
	public String latitude;

}
