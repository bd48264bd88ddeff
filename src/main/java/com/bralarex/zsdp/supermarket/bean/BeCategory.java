/*
 * A category with a name, an id and a parent id, which supplies its name as the scroll-title text.
 */
package com.bralarex.zsdp.supermarket.bean;

import com.bralarex.framework.widgets.scrolltitle.BeScorllTitle;

public class BeCategory extends BeScorllTitle {
	protected String catName;
	protected String id;
	protected String parentId;

	public BeCategory() {
		
	}
	
	@Override
	public String getTitle() {
		return catName;
	}

	public BeCategory(String catName, String id, String parentId) {
		this.catName = catName;
		this.id = id;
		this.parentId = parentId;
	}

	public String getCatName() {
		return catName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

}
