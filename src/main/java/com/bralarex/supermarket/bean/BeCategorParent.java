/*
 * Category that also carries child categories; the getter returns a new empty list when none is
 * set.
 */
package com.bralarex.supermarket.bean;

import java.util.ArrayList;
import java.util.List;

public class BeCategorParent extends BeCategory {
	private List<BeCategory> categoryList;

	public List<BeCategory> getCategoryList() {
		return categoryList != null ? categoryList : new ArrayList<BeCategory>();
	}
}
