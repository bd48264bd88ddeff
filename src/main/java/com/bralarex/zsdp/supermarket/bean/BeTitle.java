package com.bralarex.zsdp.supermarket.bean;

import com.bralarex.framework.widgets.scrolltitle.BeScorllTitle;

/**
 * 订单分类标题. id is the order status it filters by; an empty id means all orders.
 */
public class BeTitle extends BeScorllTitle {

    private String id;
    private String title;

    public BeTitle(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
