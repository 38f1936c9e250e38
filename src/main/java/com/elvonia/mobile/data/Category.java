package com.elvonia.mobile.data;

import java.util.List;

/**
 * A goods category; children are its sub-categories (empty for a leaf).
 */
public class Category {

	public long cateId;
	public String cateName;
	public List<Category> children;
}
