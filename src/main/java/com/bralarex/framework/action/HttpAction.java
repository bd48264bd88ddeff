/*
 * Builds absolute request addresses for the app's API from an integer action key. A static
 * SparseArray maps each key_ constant to a relative path ending in .json, and it is filled once in
 * the static initializer. getHttpPath puts the base address from getUrl in front of that path. The
 * base depends on the compile-time ENVIRONMENT constant, and in the online environment a JVM
 * system property can replace it. Callers share one instance, obtained through getInstance.
 */
package com.bralarex.framework.action;

import android.util.SparseArray;

public class HttpAction {

    private static HttpAction instance;

    /**
     * Chooses which base address getUrl returns; getURLEnvironment exposes the name of any value
     * other than online.
     */
    private enum Environment {
        online, dev, person
    }

    // 运行环境。
    private static final Environment ENVIRONMENT = Environment.online;
    // 线上地址
    private String online = "https://api.supermarket.example/api/";
    // 测试地址
    private String dev = "";
    private String person = "";

    /**
     * Action keys passed to getHttpPath; each value is a SparseArray key registered in the static
     * block below, so a new key also needs a matching append there.
     */
    public static final int key_version = 0;
    public static final int key_login_sms = 1;
    public static final int key_login_do = 2;
    public static final int key_add_list = 3;
    public static final int key_add_update = 4;
    public static final int key_add_create = 5;
    public static final int key_add_del = 6;
    public static final int key_suggest = 7;
    public static final int key_cmp_category = 8;
    public static final int key_goods_list = 9;
    public static final int key_search_goods = 10;
    public static final int key_order_save = 11;
    public static final int key_order_list = 12;
    public static final int key_order_info = 13;
    public static final int key_cmp_list = 14;
    public static final int key_cmp_mylist = 15;
    public static final int key_order_update = 16;
    public static final int key_cmp_evalua = 17;
    public static final int key_cmp_save = 18;
    public static final int key_login_agree = 19;
    public static final int key_add_default = 20;
    public static final int key_about = 21;
    public static final int key_order_del = 22;
    public static final int key_order_edit = 23;
    public static final int key_pay_zfb = 24;
    public static final int key_pay_wx = 25;
    public static final int key_pay_yl = 26;
    public static final int key_msg_list = 27;
    public static final int key_msg_info = 28;


    // 业务地址
    private static SparseArray<String> listUrl = new SparseArray<String>();

    static {
        // Keys are appended in ascending order from 0 to 28; SparseArray.append is cheapest when
        // each new key is larger than every existing one, and still places out-of-order keys
        // correctly.
        listUrl.append(key_version, "version/update.json");
        listUrl.append(key_login_sms, "login/sendSmsCode.json");
        listUrl.append(key_login_do, "login/doLogin.json");
        listUrl.append(key_add_list, "userAddress/list.json");
        listUrl.append(key_add_update, "userAddress/update.json");
        listUrl.append(key_add_create, "userAddress/create.json");
        listUrl.append(key_add_del, "userAddress/delete.json");

        listUrl.append(key_suggest, "suggest/create.json");
        listUrl.append(key_cmp_category, "company/categoryList.json");
        listUrl.append(key_goods_list, "company/goodsList.json");
        listUrl.append(key_search_goods, "company/goodsSearch.json");
        listUrl.append(key_order_save, "orderInfo/saveOrder.json");
        listUrl.append(key_order_list, "orderInfo/orders.json");
        listUrl.append(key_order_info, "orderInfo/orderInfo.json");

        listUrl.append(key_cmp_list, "company/nearbyCompany.json");
        listUrl.append(key_cmp_mylist, "attentionCompany/findList.json");
        listUrl.append(key_order_update, "orderInfo/updateOrder.json");
        listUrl.append(key_cmp_evalua, "companyEvaluation/save.json");
        listUrl.append(key_cmp_save, "attentionCompany/save.json");
        listUrl.append(key_login_agree, "adminLogin/registrationAgreement.json");
        listUrl.append(key_add_default, "userAddress/getUserAddressDefault.json");
        listUrl.append(key_about, "login/about.json");
        listUrl.append(key_order_del, "orderInfo/delete.json");
        listUrl.append(key_order_edit, "orderInfo/updateOrderInfo.json");
        listUrl.append(key_pay_zfb, "aliPay/payBack.json");
        listUrl.append(key_pay_wx, "aliPay/WXPayBack.json");
        listUrl.append(key_pay_yl, "yinLianPay/getTnNumber.json");
        listUrl.append(key_msg_list, "message/list.json");
        listUrl.append(key_msg_info, "message/info.json");

    }

    /**
     * 获取对应的网址。
     */
    public String getUrl() {
        String url;
        // ENVIRONMENT is a static final constant, so the same branch is taken on every call for
        // the life of the process.
        switch (ENVIRONMENT) {
            case online:
                // If the system property supermarket.api is set, its value replaces the online
                // field as the base; otherwise the online field is used unchanged.
                url = System.getProperty("supermarket.api", online);
                break;
            case dev:
                url = dev;
                break;
            case person:
                url = person;
                break;
            // Falls back to the online address without checking the system property.
            default:
                url = online;
                break;
        }
        return url;

    }

    public String getURLEnvironment() {
        // Returns an empty string for online and the enum constant's name, such as dev, for the
        // other environments.
        return ENVIRONMENT == Environment.online ? "" : ENVIRONMENT.name();
    }

    public static HttpAction getInstance() {
        // Creates the instance lazily on the first call; the second check inside the class lock
        // keeps two threads that race on that first call from each creating their own.
        if (instance == null) {
            synchronized (HttpAction.class) {
                if (instance == null) {
                    instance = new HttpAction();
                }
            }
        }
        return instance;
    }

    /**
     * 返回网页的绝对路径。
     *
     * @param action key
     */
    public String getHttpPath(int action) {
        // Plain concatenation, so the base must end with a slash; for example, key_order_info (13)
        // yields the online base followed by orderInfo/orderInfo.json. A key with no mapping makes
        // SparseArray.get return null, which concatenates as the text null.
        return getUrl() + listUrl.get(action);
    }

}
