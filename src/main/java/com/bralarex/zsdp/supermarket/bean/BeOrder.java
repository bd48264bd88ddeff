/*
 * Read-only row of an order list. Every field has only a getter, so values come from
 * deserialization, and the field names must match the server's keys exactly. order_amount is a
 * double, and original_img holds the row's image reference.
 */
package com.bralarex.zsdp.supermarket.bean;

/**
 * 订单列表项. Field names follow the server's snake_case keys.
 */
public class BeOrder {

    private String id;
    /** 订单状态 0-6 */
    private int order_status;
    /** 下单时间 */
    private String add_time;
    /** 商品名称 */
    private String goods_name;
    /** 超市名称 */
    private String name;
    /** 订单金额 */
    private double order_amount;
    /** 商品图片 */
    private String original_img;

    public String getId() {
        return id;
    }

    public int getOrder_status() {
        return order_status;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getName() {
        return name;
    }

    public double getOrder_amount() {
        return order_amount;
    }

    public String getOriginal_img() {
        return original_img;
    }
}
