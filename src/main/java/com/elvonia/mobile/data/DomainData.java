package com.elvonia.mobile.data;

/**
 * A server the app can talk to: its description, base URL (no trailing slash) and secret.
 */
public class DomainData {

	public String desc;
	public String domain;
	public String secret;
}
