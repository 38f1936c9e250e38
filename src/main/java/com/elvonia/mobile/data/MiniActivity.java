package com.elvonia.mobile.data;

/**
 * One promotion line of the mini cart: the activity and its count.
 */
public class MiniActivity {

	public int aId;
	public int num;
}
