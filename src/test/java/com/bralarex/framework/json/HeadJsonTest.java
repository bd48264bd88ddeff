/*
 * Checks HeadJson on one well-formed body and on several malformed ones. goodBody reads flag, msg,
 * isLastPage and string fields, and shows that nested objects and arrays come back as raw JSON
 * text that GsonUtil can parse. badBody requires that an HTML page, an empty string, null or a
 * top-level array each give flag 0, a non-empty msg, empty strings, and readers whose output
 * parses to an empty list or a null object.
 */
package com.bralarex.framework.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/**
 * The answer envelope every screen reads: flag, msg, isLastPage and the parsing* readers.
 */
public class HeadJsonTest {

    @Test
    public void goodBody() {
        HeadJson json = new HeadJson("{\"flag\":1,\"msg\":\"ok\",\"isLastPage\":1,\"userId\":\"42\","
                + "\"useraddress\":{\"id\":\"3\"},\"result\":{\"orderSn\":\"S1\"},"
                + "\"goodsList\":[{\"id\":\"g1\"}],\"list\":[{\"id\":\"a\"},{\"id\":\"b\"}]}");
        assertEquals(1, json.getFlag());
        assertEquals("ok", json.getMsg());
        assertEquals(1, json.getIsLastPage());
        assertEquals("42", json.parsingString("userId"));
        // An object read as a string comes back as its JSON text.
        assertEquals("{\"id\":\"3\"}", json.parsingString("useraddress"));
        assertEquals("{\"orderSn\":\"S1\"}", json.parsingListObject("result"));
        assertEquals("[{\"id\":\"g1\"}]", json.parsingListArray("goodsList"));
        // With no key, parsingListArray returns the "list" array. It parses to two maps, the
        // second with id "b".
        List<Map<String, String>> list = new GsonUtil<>().getJsonList(json.parsingListArray(),
                new TypeToken<List<Map<String, String>>>() {
                }.getType());
        assertEquals(2, list.size());
        assertEquals("b", list.get(1).get("id"));
    }

    @Test
    public void badBody() {
        for (String body : new String[]{"<html>502 Bad Gateway</html>", "", null, "[1,2]"}) {
            HeadJson json = new HeadJson(body);
            assertEquals(0, json.getFlag());
            assertFalse(json.getMsg().isEmpty());
            assertEquals("", json.parsingString("userId"));
            // The readers still hand the callers something they can parse without a crash.
            assertTrue(new GsonUtil<>().getJsonList(json.parsingListArray(),
                    new TypeToken<List<Map<String, String>>>() {
                    }.getType()).isEmpty());
            // The object reader's output on a bad body makes getJsonObject return null rather than
            // throw.
            assertNull(new GsonUtil<Map>().getJsonObject(json.parsingListObject("result"), Map.class));
        }
    }
}
