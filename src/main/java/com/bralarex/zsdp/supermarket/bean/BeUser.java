/*
 * Mutable pair of user id and phone with plain getters and setters. There is no validation, and
 * both stay null until set.
 */
package com.bralarex.zsdp.supermarket.bean;

/**
 * 登录用户. Kept only locally.
 */
public class BeUser {

    private String id;
    private String phone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
