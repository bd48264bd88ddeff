/*
 * Serializable supermarket record with getters only, whose identity is its id alone. equals
 * requires the exact same class, so an instance of a subclass never equals a BeSupermarket.
 */
package com.bralarex.zsdp.supermarket.bean;

import java.io.Serializable;

/**
 * 超市信息. Equality and hash use only id, so a copy that came through an Intent matches the
 * original in lists.
 */
public class BeSupermarket implements Serializable {

    private String id;
    private String name;
    /** 起送价 */
    private double sendPrice;
    /** 配送费 */
    private double fee;
    private double lng;
    private double lat;
    /** 超市图片 */
    private String companyPhotos;
    private String phone;
    /** 0 = 只支持货到付款 */
    private int payStatus;

    public BeSupermarket() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getSendPrice() {
        return sendPrice;
    }

    public double getFee() {
        return fee;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public String getCompanyPhotos() {
        return companyPhotos;
    }

    public String getPhone() {
        return phone;
    }

    public int getPayStatus() {
        return payStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        BeSupermarket that = (BeSupermarket) o;
        // Other fields are ignored: two copies with id "5" but different fees are equal. Two
        // records with null ids are also equal.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null id hashes to 0 and equal ids hash alike, so hashed sets and maps
        // look records up by id alone.
        return id != null ? id.hashCode() : 0;
    }
}
