package com.calranix.joker.data.file;

import com.calranix.joker.data.api.BaseApiStore;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * The online parameters (e.g. newVersion, minVersion) as a map; whole numbers stay
 * whole, so "code" reads back as "3" and not "3.0".
 */
public class OnlineParameterFileStore extends BaseApiStore {
    private Map<String, Object> mParams = new HashMap<>();

    public OnlineParameterFileStore() {
        setMethod("GET");
        setUrl("/params");
    }

    public Map<String, Object> getParams() {
        return mParams;
    }

    @Override
    protected void parseResult(JsonElement e) {
        // Data that is not an object, e.g. JsonNull, keeps the previous map.
        if (e.isJsonObject()) {
            // LONG_OR_DOUBLE reads 3 as Long 3 and 3.5 as Double; Gson's default makes both
            // Double.
            mParams = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                    .fromJson(e, new TypeToken<Map<String, Object>>() {
                    }.getType());
        }
    }
}
