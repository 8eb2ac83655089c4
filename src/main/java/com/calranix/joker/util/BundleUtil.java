package com.calranix.joker.util;

import com.google.gson.Gson;

import java.util.List;

/**
 * Turns objects into JSON for intent extras; the receiver reads them back with Gson.
 */
public class BundleUtil {
    public static String serialize(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * The element type is not written; the receiver needs a TypeToken to read the list back.
     */
    public static String serializeList(List<?> list) {
        return new Gson().toJson(list);
    }
}
