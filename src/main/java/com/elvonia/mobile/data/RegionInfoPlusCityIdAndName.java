package com.elvonia.mobile.data;

import java.io.Serializable;

/**
 * A region with the city and the point it belongs to. Serializable (passed in a Bundle).
 */
public class RegionInfoPlusCityIdAndName extends RegionInfo implements Serializable {

	public String cityId;
	public String cityName;
	public String address;
	public String latitude;
	public String longitude;
}
