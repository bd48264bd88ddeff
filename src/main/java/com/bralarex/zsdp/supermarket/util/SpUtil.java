/*
 * Keeps the app's small persistent settings in a SharedPreferences file: the user's phone and id,
 * a welcome count, the current location, a default delivery address stored as JSON, and a
 * product-list column count. Each setter opens an editor, writes its keys and commits before
 * returning. The getters supply a default when nothing is stored, so callers read a value before
 * any setter has run. The one-argument constructor always uses the "fxtx" file through the
 * application context. The two-argument one opens the named file instead, so data written through
 * one file is not visible through the other.
 */
package com.bralarex.zsdp.supermarket.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralarex.framework.json.GsonUtil;
import com.bralarex.framework.text.ParseUtil;
import com.bralarex.zsdp.supermarket.bean.BeAdds;
import com.bralarex.zsdp.supermarket.bean.BeLocation;
import com.bralarex.zsdp.supermarket.bean.BeUser;

public class SpUtil {

    private String default_table = "fxtx";

    private SharedPreferences sp;
    private final String key_wel = "sp_welcome";
    private final String key_user = "sp_user";
    private final String key_id = "sp_ids";
    private final String key_address = "address";
    private final String key_city = "city";
    private final String key_lng = "lng";
    private final String key_lat = "lat";
    private final String kye_location = "locationdescribe";
    private final String key_adds = "adds";
    private final String key_num = "numColumns";

    public SpUtil(Context c) {
        // Going through the application context means the instance does not hold the calling
        // activity.
        sp = c.getApplicationContext().getSharedPreferences(default_table, Context.MODE_PRIVATE);
    }

    public SpUtil(Context c, String table) {
        sp = c.getSharedPreferences(table, Context.MODE_PRIVATE);
    }

    /**
     * 缓存用户信息
     **/
    public void setUser(BeUser user) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key_user, user.getPhone());
        editor.putString(key_id, user.getId());
        // commit writes to disk before returning; its boolean result is ignored here.
        editor.commit();
    }

    /**
     * 获取用户数据
     **/
    public BeUser getUser() {
        // Never returns null: with nothing stored, both id and phone are empty strings.
        BeUser user = new BeUser();
        user.setId(sp.getString(key_id, ""));
        user.setPhone(sp.getString(key_user, ""));
        return user;
    }

    /**
     * 获取首次启动显示数量
     **/
    public int getWelcomeNum() {
        return sp.getInt(key_wel, 0);
    }

    /**
     * 设置首次启动显示数量
     **/
    public void setWelcomeNum(int welcome) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key_wel, welcome);
        editor.commit();
    }
    
    public BeLocation getLocation() {
		ParseUtil parseUtil = new ParseUtil();
		// Until setLocation runs, this returns Beijing with fixed coordinates and an empty
		// description. Coordinates are kept as text and parsed back to doubles here.
		return new BeLocation(sp.getString(kye_location, ""), sp.getString(key_address, "北京市"), sp.getString(key_city, "北京市"), parseUtil.parseDouble(sp.getString(key_lng, "116.403689")),
				parseUtil.parseDouble(sp.getString(key_lat, "39.914957")));
	}

    /**
     * 设置地址位置
     **/
    public void setLocation(BeLocation location) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key_address, location.getAddress());
		editor.putString(key_city, location.getCity());
		// Doubles are written as their text form, for example 116.403689 becomes "116.403689",
		// matching how getLocation parses them.
		editor.putString(key_lng, location.getLng() + "");
		editor.putString(key_lat, location.getLat() + "");
		// A null description removes the stored one, so getLocation returns "".
		editor.putString(kye_location, location.getLocationDescribel());
		editor.commit();
	}

    /**
     * 设置默认地址
     **/
    public void setDefaultAdds(BeAdds beAdds) {
        SharedPreferences.Editor editor = sp.edit();
        // The address is saved as its JSON text; getBeAdds reads that text back into a BeAdds.
        editor.putString(key_adds, new GsonUtil<>().getJsonElement(beAdds).toString());
        editor.commit();
    }

    /**
     * 获取默认地址
     **/
    public BeAdds getBeAdds() {
        String adds = sp.getString(key_adds, "");
        // After cleanAdds, or before any address was saved, the empty default string is what gets
        // parsed.
        return new GsonUtil<BeAdds>().getJsonObject(adds, BeAdds.class);
    }

    /**
     * 清除用户信息
     **/
    public void cleanUser(boolean clearPhone) {
        SharedPreferences.Editor editor = sp.edit();
        // With clearPhone false only the id goes, so getUser then returns the stored phone with an
        // empty id.
        if (clearPhone) {
            editor.remove(key_user);
        }
        editor.remove(key_id);
        editor.commit();
    }


    /**
     * 清除地址数据
     **/
    public void cleanAdds() {
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key_adds);
        editor.commit();
    }

    /**
     * 更改商品列表显示数量
     **/
    public void setGoodsNum(int num) {
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putInt(key_num, num);
        editor.commit();
    }

    public int getGoodsNum() {
       // With no stored value the list uses one column.
       return sp.getInt(key_num, 1);
    }
}
