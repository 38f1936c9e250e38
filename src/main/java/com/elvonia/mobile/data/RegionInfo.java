/*
 * Serializable pair of region id and region name strings, with no logic.
 */
package com.elvonia.mobile.data;

import java.io.Serializable;

public class RegionInfo implements Serializable {

	public String regionId;
	public String regionName;

}
