package com.calranix.ad.feeds;

import android.content.Context;

import com.calranix.ad.AdEnv;
import com.calranix.ad.DynamicLoader;
import com.calranix.ad.Native;
import com.calranix.ad.Util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Requests a batch of native feed ads from the dynamically loaded library and delivers them to a
 * NativeListener as Native wrappers. The constructor builds the library's native class with a
 * proxy that implements its network-listener interface. makeRequest then builds request parameters
 * through the library's builder and invokes the library's makeRequest. Results return through
 * ProxyListener, which wraps each returned object in Native, and any failure before the request
 * goes out is reported at once through onFail.
 */
public class NativeRequest {

    private Context context;
    private NativeListener listener;
    /**
     * Stays null when ads are disabled or construction fails, which makeRequest turns into an
     * immediate onFail.
     */
    private Object original;

    public NativeRequest(Context context, String placeId, NativeListener listener) {
        this.context = context;
        this.listener = listener;

        if (AdEnv.isEnable()) {
            Object adListener = createListener(listener);

            if (adListener == null) {
                Util.log("empty create native listener");
            } else {
                try {
                    Class baiduNativeCla = DynamicLoader.loadFeed(context, "BaiduNative");

                    Constructor constructor = baiduNativeCla.getConstructor(Context.class,
                        String.class,
                        DynamicLoader.loadFeed(context, "BaiduNative$BaiduNativeNetworkListener"));
                    original = constructor.newInstance(context, placeId, adListener);
                    Util.log("new NativeRequest success");
                } catch (Exception e) {
                    Util.log(e);
                }
            }
        }
    }

    public void makeRequest() {
        if (original == null) {
            if (listener != null) {
                listener.onFail();
            }
        } else {
            Object param = createRequestParam();
            if (param == null) {
                Util.log("empty create request param");
                if (listener != null) {
                    listener.onFail();
                }
            } else {
                try {
                    Method method = original.getClass()
                        .getMethod("makeRequest", DynamicLoader.loadFeed(context, "RequestParameters"));
                    method.invoke(original, param);
                } catch (Exception e) {
                    // A failure to find or invoke the library's makeRequest is reported to the
                    // listener before it is logged.
                    if (listener != null) {
                        listener.onFail();
                    }
                    Util.log(e);
                }
            }
        }
    }

    /**
     * Builds request parameters with the nested builder: no-argument constructor, then
     * downloadAppConfirmPolicy, then build. Any failure returns null, which makeRequest reports as
     * onFail.
     */
    private Object createRequestParam() {
        Object requestParam = null;
        try {
            Class buildCla = DynamicLoader.loadFeed(context, "RequestParameters$Builder");
            Object builder = buildCla.newInstance();
            // Sets the policy to 1; the setter's return value is discarded and build is then
            // called on the same builder object.
            buildCla.getMethod("downloadAppConfirmPolicy", int.class)
                .invoke(builder, 1);
            requestParam = buildCla.getMethod("build").invoke(builder);
        } catch (Exception e) {
            Util.log(e);
        }
        return requestParam;
    }

    private Object createListener(NativeListener listener) {
        Object proxy = null;
        try {
            // Same proxy approach as the splash ad, but the interface here is the library's nested
            // network listener.
            proxy = Proxy.newProxyInstance(DynamicLoader.getLoader(),
                new Class[] {DynamicLoader.loadFeed(context, "BaiduNative$BaiduNativeNetworkListener")},
                new ProxyListener(listener));
        } catch (Exception e) {
            Util.log(e);
        }
        return proxy;
    }

    public interface NativeListener {
        void onLoad(List<Native> nativeList);

        void onFail();
    }

    /**
     * Static, so unlike the splash-ad handler it holds no reference to the enclosing request.
     */
    private static class ProxyListener implements InvocationHandler {
        private NativeListener listener;

        private ProxyListener(NativeListener listener) {
            this.listener = listener;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
            // Dispatches on method name only; any other name returns null with no effect.
            switch (method.getName()) {
                case "onNativeLoad":
                    // The count is logged before the listener check, so it appears even when no
                    // listener was given.
                    Util.log("onNativeLoad count:" + ((List) args[0]).size());
                    if (listener != null) {
                        listener.onLoad(convert((List) args[0]));
                    }
                    break;
                case "onNativeFail":
                    // The failure's text only reaches the log; the listener gets onFail with no
                    // reason.
                    Util.log(args[0].toString());
                    if (listener != null) {
                        listener.onFail();
                    }
                    break;
            }
            return null;
        }

        /**
         * Wraps each element in order, so three ad objects give three Native wrappers in the same
         * order, and an empty list gives an empty list.
         */
        private List<Native> convert(List nativeList) {
            List<Native> results = new ArrayList<>();
            for (Object nativeObject : nativeList) {
                results.add(new Native(nativeObject));
            }
            return results;
        }
    }
}
