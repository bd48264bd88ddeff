/*
 * Keeps the signed-in user, a welcome-page counter, the location, the default delivery address and
 * the goods column count in one SharedPreferences file, and reads each back with a fallback when
 * the key is absent. Each setter opens its own editor and commits at once, so a later getter sees
 * the new value. The one-argument constructor uses the fixed "fxtx" file through the application
 * context; the other opens the named file on the given Context.
 */
package com.bralarex.supermarket.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralarex.framework.json.GsonUtil;
import com.bralarex.framework.text.ParseUtil;
import com.bralarex.supermarket.bean.BeAdds;
import com.bralarex.supermarket.bean.BeLocation;
import com.bralarex.supermarket.bean.BeUser;

public class SpUtil {

    private String default_table = "fxtx";

    private SharedPreferences sp;

    public SpUtil(Context c) {
        this.sp = c.getApplicationContext().getSharedPreferences(default_table, Context.MODE_PRIVATE);
    }

    public SpUtil(Context c, String table) {
        this.sp = c.getSharedPreferences(table, Context.MODE_PRIVATE);
    }

    private final String key_wel = "sp_welcome";

    private final String key_user = "sp_user";
    private final String key_id = "sp_ids";
    private final String key_address = "address";
    private final String key_city = "city";
    private final String key_lng = "lng";
    private final String key_lat = "lat";
    private final String key_adds = "adds";

    private final String key_num = "numColumns";

    /**
     * 保存用户信息
     *
     * @param user
     */
    public void setUser(BeUser user) {
        SharedPreferences.Editor editor = sp.edit();
        // Only the phone and id of BeUser are stored, so getUser returns a bean with just these
        // two fields set, each an empty string if never saved.
        editor.putString(key_user, user.getPhone());
        editor.putString(key_id, user.getId());
        editor.commit();
    }

    /**
     * 获得缓存的用户信息
     *
     * @return
     */
    public BeUser getUser() {
        BeUser user = new BeUser();
        user.setId(sp.getString(key_id, ""));
        user.setPhone((sp.getString(key_user, "")));
        return user;
    }

    /**
     * 获得登录次数
     *
     * @return
     */
    public int getWelcomeNum() {
        // Returns 0 until setWelcomeNum has been called.
        return sp.getInt(key_wel, 0);
    }

    /**
     * 设置欢迎页登录次数
     */
    public void setWelcomeNum(int welcome) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key_wel, welcome);
        editor.commit();
    }

    /**
     * 定位的获取
     *
     * @return
     */
    public BeLocation getLocation() {
        ParseUtil parseUtil = new ParseUtil();
        // Coordinates are stored as strings and parsed back here, and any missing key falls back
        // to its fixed default string.
        return new BeLocation(sp.getString(key_address, "北京市"),
                sp.getString(key_city, "北京市"),
                parseUtil.parseDouble(sp.getString(key_lng, "116.403689")),
                parseUtil.parseDouble(sp.getString(key_lat, "39.914957")));
    }

    /**
     * 定位的设置
     *
     * @param location
     */
    public void setLocation(BeLocation location) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key_address, location.getAddress());
        editor.putString(key_city, location.getCity());
        // The doubles are written as their string form, for example 116.5 becomes "116.5", which
        // getLocation parses again.
        editor.putString(key_lng, location.getLng() + "");
        editor.putString(key_lat, location.getLat() + "");
        editor.commit();
    }

    /***
     * edit these adds
     *
     * @param beAdds
     */
    public void setDefaultAdds(BeAdds beAdds) {
        SharedPreferences.Editor editor = sp.edit();
        GsonUtil<BeAdds> gsonUtil = new GsonUtil<BeAdds>();
        // The address is kept as one JSON string under "adds", which getBeAdds turns back into a
        // BeAdds.
        editor.putString(key_adds, gsonUtil.getJsonElement(beAdds).toString());
        editor.commit();
    }

    /**
     * these adds get
     *
     * @return
     */
    public BeAdds getBeAdds() {
        // After cleanAdds, or before any save, the empty-string default is what gets parsed.
        String json = sp.getString(key_adds, "");
        GsonUtil<BeAdds> gsonUtil = new GsonUtil<BeAdds>();
        return gsonUtil.getJsonObject(json, BeAdds.class);
    }

    /**
     * 清除用户信息
     *
     * @param clearPhone 是否清除电话
     */
    public void cleanUser(boolean clearPhone) {
        SharedPreferences.Editor editor = sp.edit();
        // With clearPhone false the phone stays, so getUser then returns the phone with an empty
        // id.
        if (clearPhone) editor.remove(key_user);
        editor.remove(key_id);
        editor.commit();
    }

    /**
     * 清除默认地址
     */
    public void cleanAdds() {
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key_adds);
        editor.commit();
    }

    /**
     * setting goods columnsnums
     *
     * @param num
     */
    public void setGoodsNum(int num) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key_num, num);
        editor.commit();
    }

    public int getGoodsNum() {
        // Defaults to 2 columns when none has been saved.
        return sp.getInt(key_num, 2);
    }

}
