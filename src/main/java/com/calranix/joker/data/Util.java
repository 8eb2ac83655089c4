package com.calranix.joker.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Util {
    /**
     * Wraps data in the reply envelope of a successful request.
     */
    public static String wrapperFakeSuccessResult(JsonElement data) {
        // Same envelope as a real reply, so handleResult parses fake and real data alike.
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        result.addProperty("message", "");
        result.add("data", data);
        return result.toString();
    }
}
