package com.elvonia.mobile.data;

/**
 * One promotion a goods takes part in.
 */
public class Activities {

	public int aId;
	public String title;
	public String desc;
	/** 活动价 **/
	public String price;
}
