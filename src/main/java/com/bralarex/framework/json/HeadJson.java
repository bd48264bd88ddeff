package com.bralarex.framework.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * One server answer: {"flag":1,"msg":"…","isLastPage":1, named keys…, "list":[…]}. flag 1 means
 * success. A body that is not a JSON object reads as flag 0 with a message, so the constructor
 * never throws.
 */
public class HeadJson {

    /** The array key that parsingListArray() reads. */
    private static final String KEY_LIST = "list";

    private JsonObject json;
    private int flag;
    private String msg;
    private int isLastPage;

    public HeadJson(String response) {
        try {
            json = JsonParser.parseString(response).getAsJsonObject();
            flag = getInt("flag");
            msg = parsingString("msg");
            isLastPage = getInt("isLastPage");
        } catch (Exception e) {
            json = new JsonObject();
            flag = 0;
            msg = "数据格式错误";
        }
    }

    public int getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /** 1 when this is the last page of a paged list. */
    public int getIsLastPage() {
        return isLastPage;
    }

    /**
     * A top-level value as text: a string or number as is, an object or array as its JSON text,
     * "" when missing or null.
     */
    public String parsingString(String key) {
        JsonElement e = json.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The JSON text of the default list array ("list"). */
    public String parsingListArray() {
        return parsingListArray(KEY_LIST);
    }

    /** The JSON text of the array under key, "[]" when there is none. */
    public String parsingListArray(String key) {
        JsonElement e = json.get(key);
        return e != null && e.isJsonArray() ? e.toString() : "[]";
    }

    /** The JSON text of the object under key, "" when there is none. */
    public String parsingListObject(String key) {
        JsonElement e = json.get(key);
        return e != null && e.isJsonObject() ? e.toString() : "";
    }

    private int getInt(String key) {
        try {
            return json.get(key).getAsInt();
        } catch (Exception e) {
            return 0;
        }
    }
}
