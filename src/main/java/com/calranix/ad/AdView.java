package com.calranix.ad;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Constructor;

/**
 * Wraps a view built from the dynamically loaded AdView class through its (Context, String)
 * constructor. If ads are disabled or loading fails, the error is only logged and getView returns
 * null.
 */
public class AdView {
    private View view;

    public AdView(Context context, String placeId) {
        if (AdEnv.isEnable()) {
            try {
                Class adViewCla = DynamicLoader.load(context, "AdView");
                Constructor constructor = adViewCla.getConstructor(Context.class, String.class);
                view = (View) constructor.newInstance(context, placeId);
                Util.log("create AdView success");
            } catch (Exception e) {
                Util.log(e);
            }
        }
    }

    public View getView() {
        return view;
    }
}
