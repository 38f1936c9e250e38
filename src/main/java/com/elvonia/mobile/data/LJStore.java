/*
 * Five public string fields with no logic; four of the names use snake_case.
 */
package com.elvonia.mobile.data;

public class LJStore {
	
	public String fee;
	public String store_id;
	public String store_logo;
	public String store_name;
	public String urlScheme;

}
