package com.elvonia.mobile.data;

/**
 * One city site (站) the shop serves, with the coordinates of its centre.
 */
public class Site {

	public String cityId;
	public String cityName;
	public String address;
	public double latitude;
	public double longitude;
}
