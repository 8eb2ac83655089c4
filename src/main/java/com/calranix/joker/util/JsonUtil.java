/*
 * Reads and writes values in nested JSONObjects by a dotted path such as "a.b.c": every part but
 * the last names a child object to step into, and the last part names the key. The three opt
 * methods return 0, false or an empty string when a step along the path is missing. put creates
 * missing parent objects as it goes.
 */
package com.calranix.joker.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    
    public static int optInt(JSONObject o, String keyWithDot) {

        int result = 0;
        String[] keys = keyWithDot.split("\\.");
        // Only a path made of dots alone, such as ".", splits to no keys; an empty path gives one
        // empty key.
        if (keys.length == 0) {
            return result;
        }

        for (int i = 0; i < keys.length - 1; i ++) {

            // optJSONObject gives null when the key is missing or holds a non-object, which ends
            // the walk with the default.
            o = o.optJSONObject(keys[i]);
            if (o == null) {
                return result;
            }
        }

        // For {"a":{"b":5}}, the path "a.b" gives 5, while "a.c" and "x.b" both give 0.
        result = o.optInt(keys[keys.length - 1]);
        return result;
    }
    
    public static boolean optBoolean(JSONObject o, String keyWithDot) {

        boolean result = false;
        String[] keys = keyWithDot.split("\\.");
        if (keys.length == 0) {
            return result;
        }

        for (int i = 0; i < keys.length - 1; i ++) {

            o = o.optJSONObject(keys[i]);
            if (o == null) {
                return result;
            }
        }

        result = o.optBoolean(keys[keys.length - 1]);
        return result;
    }

    public static String optString(JSONObject o, String keyWithDot) {

        String result = "";
        String[] keys = keyWithDot.split("\\.");
        if (keys.length == 0) {
            return result;
        }

        for (int i = 0; i < keys.length - 1; i ++) {

            o = o.optJSONObject(keys[i]);
            if (o == null) {
                return result;
            }
        }

        // A missing last key gives an empty string here as well.
        result = o.optString(keys[keys.length - 1]);
        return result;
    }

    public static void put(JSONObject o, String keyWithDot, Object value) {

        String[] keys = keyWithDot.split("\\.");
        if (keys.length == 0) {
            return;
        }

        try {
            for (int i = 0; i < keys.length - 1; i++) {

                // An existing key that is not an object throws a JSONException here, and nothing
                // is written.
                if (o.has(keys[i])) {
                    o = o.getJSONObject(keys[i]);

                } else {
                    JSONObject tempJO = new JSONObject();
                    o.put(keys[i], tempJO);
                    o = tempJO;
                }
            }

            // Any value already at the last key is replaced.
            o.put(keys[keys.length - 1], value);

        } catch (JSONException e) {
            // Failures are only printed, so the caller cannot tell whether the write happened.
            e.printStackTrace();
        }
    }
}
