/*
 * Category with a name, id and parent id that serves as a scroll-title item, with the category
 * name as its title.
 */
package com.bralarex.supermarket.bean;

import com.bralarex.framework.widgets.scrolltitle.BeScorllTitle;

public class BeCategory extends BeScorllTitle {
/**
 * Protected, so subclasses such as BeCategorParent can use them.
 */
protected String catName,id,parentId;

public BeCategory(){}

    @Override
    public String getTitle() {
        return catName;
    }

public BeCategory(String catName,String id,String parentId){
	this.catName=catName;
	this.id=id;
	this.parentId=parentId;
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
