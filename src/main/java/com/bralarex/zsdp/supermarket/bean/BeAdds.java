/*
 * Holds one delivery address as a Serializable bean, so it can travel in an Intent or Bundle.
 * Every field has a getter, but defaultFlag is the only one with a setter.
 */
package com.bralarex.zsdp.supermarket.bean;

import java.io.Serializable;

/**
 * 收货地址. defaultFlag 1 marks the default address.
 */
public class BeAdds implements Serializable {

    private String id;
    /** 收货人 */
    private String consignee;
    /** 联系电话 */
    private String mobile;
    /** 详细地址 */
    private String address;
    /** 1 = 默认地址 */
    private int defaultFlag;

    public BeAdds() {
    }

    public String getId() {
        return id;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public int getDefaultFlag() {
        return defaultFlag;
    }

    /**
     * Lets the default mark be changed locally without rebuilding the bean.
     */
    public void setDefaultFlag(int defaultFlag) {
        this.defaultFlag = defaultFlag;
    }
}
