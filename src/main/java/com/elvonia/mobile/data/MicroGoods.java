package com.elvonia.mobile.data;

/**
 * One cart line of the mini cart: a spec and its count.
 */
public class MicroGoods {

	public String specId;
	public int num;
}
