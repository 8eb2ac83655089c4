package com.calranix.ad;

import android.content.Context;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Builds a splash ad from the dynamically loaded library and bridges the app's SplashAdListener to
 * the library's own listener interface through a java.lang.reflect.Proxy. The constructor first
 * creates the proxy, then loads the SplashAd class and calls its (Context, ViewGroup, listener,
 * String) constructor. If ads are disabled or any step fails, original stays null and isValid
 * reports false.
 */
public class SplashAd {
    private Object original;

    public SplashAd(Context context, ViewGroup contentContainer, SplashAdListener listener, String adPlaceId) {
        if (AdEnv.isEnable()) {
            Object adListener = createListener(context, listener);

            // Without a proxy listener the library constructor is never called, so isValid stays
            // false.
            if (adListener == null) {
                Util.log("empty create ad listener");
            } else {
                try {
                    Class adCla = DynamicLoader.load(context, "SplashAd");

                    // The third parameter type is the library's listener interface loaded by name
                    // through the same loader, matching the interface the proxy implements.
                    Constructor constructor = adCla.getConstructor(Context.class,
                        ViewGroup.class,
                        DynamicLoader.load(context, "SplashAdListener"),
                        String.class);
                    original = constructor.newInstance(context,
                        contentContainer,
                        adListener,
                        adPlaceId);
                    Util.log("new SplashAd success");
                } catch (Exception e) {
                    Util.log(e);
                }
            }
        }
    }

    public boolean isValid() {
        return original != null;
    }

    private Object createListener(Context context, SplashAdListener listener) {
        Object proxy = null;
        try {
            // Creates an object that implements the library's listener interface and routes every
            // call to ProxySplashAdListener; on failure it logs and returns null.
            proxy = Proxy.newProxyInstance(DynamicLoader.getLoader(),
                new Class[] {DynamicLoader.load(context, "SplashAdListener")},
                new ProxySplashAdListener(listener));
        } catch (Exception e) {
            Util.log(e);
        }
        return proxy;
    }

    /**
     * Routes library callbacks to the app listener by method name only, ignoring parameter types;
     * other names do nothing and return null.
     */
    private class ProxySplashAdListener implements InvocationHandler {
        SplashAdListener listener;

        ProxySplashAdListener(SplashAdListener listener) {
            this.listener = listener;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
            switch (method.getName()) {
                case "onAdDismissed":
                    listener.onAdDismissed();
                    break;
                case "onAdFailed":
                    // Passes on only the text of the first argument as the failure reason.
                    listener.onAdFailed(args[0].toString());
                    break;
                case "onAdPresent":
                    listener.onAdPresent();
                    break;
                case "onAdClick":
                    listener.onAdClick();
                    break;
            }
            return null;
        }
    }
}
