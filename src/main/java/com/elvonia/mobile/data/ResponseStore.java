/*
 * Wraps a list of LJStore entries; the list stays null until it is set.
 */
package com.elvonia.mobile.data;

import java.util.List;

public class ResponseStore {

	public List<LJStore> storeList;
}
