package com.elvonia.mobile.data;

/**
 * A label shown on a goods (an icon and its name).
 */
public class GoodsLabel {

	public String labelName;
	public String imageUrl;
}
