package com.elvonia.mobile.data;

/**
 * A label shown on a goods (an icon).
 */
public class GoodsLabel {

	public String imageUrl;
}
