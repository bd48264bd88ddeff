/*
 * A category that also holds its child categories; a missing list reads as a new empty one.
 */
package com.bralarex.zsdp.supermarket.bean;

import java.util.ArrayList;
import java.util.List;

public class BeCategorParent extends BeCategory {

	private List<BeCategory> categoryList;

	public List<BeCategory> getCategoryList() {
		return categoryList != null ? categoryList : new ArrayList<BeCategory>();
	}

}
