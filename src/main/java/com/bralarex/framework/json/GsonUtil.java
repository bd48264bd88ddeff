package com.bralarex.framework.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson reads and writes for beans; bad or empty JSON never throws.
 */
public class GsonUtil<T> {

    private static final Gson gson = new Gson();

    /**
     * @param type a list type, e.g. new TypeToken&lt;List&lt;BeGoods&gt;&gt;(){}.getType()
     * @return the list, or an empty list for empty or bad JSON
     */
    public <E> List<E> getJsonList(String json, Type type) {
        try {
            List<E> list = gson.fromJson(json, type);
            if (list != null) {
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<E>();
    }

    /**
     * @return the bean, or null for empty or bad JSON
     */
    public T getJsonObject(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The bean as a JSON tree, e.g. to add to a JsonObject or store with toString(). */
    public JsonElement getJsonElement(T obj) {
        return gson.toJsonTree(obj);
    }
}
