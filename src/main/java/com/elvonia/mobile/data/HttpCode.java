package com.elvonia.mobile.data;

/**
 * Result of the calls that answer nothing but success or a refusal.
 */
public class HttpCode {

	public int code;
	public String message;
}
