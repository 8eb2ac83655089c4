package com.calranix.ad;

import android.content.Context;

import com.calranix.ad.exception.NotEnableException;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Loads classes of an external ad library from a dex file on disk. The first load or loadFeed call
 * lazily creates one shared DexClassLoader, then puts it in place of the class loader held by the
 * context's loaded-APK object. Both load methods throw NotEnableException while ads are disabled,
 * before touching the loader.
 */
public class DynamicLoader {
    /**
     * Null until initLoad finds the dex file; once set it is never reset, so later calls reuse it.
     */
    private static DexClassLoader loader;

    public static ClassLoader getLoader() {
        return loader;
    }

    public static Class<?> load(Context context, String className)
        throws ClassNotFoundException, NotEnableException {
        if (!AdEnv.isEnable()) {
            throw new NotEnableException();
        }
        initLoad(context);

        // Class names resolve under the shared package prefix plus "mobads.", so "AdView" becomes
        // that prefix followed by "mobads.AdView".
        return loader.loadClass(adPackage() + "mobads." + className);
    }

    public static Class<?> loadFeed(Context context, String className)
        throws ClassNotFoundException, NotEnableException {
        if (!AdEnv.isEnable()) {
            throw new NotEnableException();
        }
        initLoad(context);

        return loader.loadClass(adPackage() + "mobad.feeds." + className);
    }

    /**
     * Creates the loader at most once; if the dex file is absent, loader stays null and the next
     * call checks the file again.
     */
    private static void initLoad(Context context) {
        if (loader == null) {
            File file = new File(AdEnv.dexFullName(context));
            if (file.exists()) {
                // Optimized output goes to the app-private "dex" directory, and the app's class
                // loader is the parent, so it is consulted before the dex file.
                loader = new DexClassLoader(AdEnv.dexFullName(context),
                    context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath(),
                    null,
                    context.getClassLoader());
                injectClassLoad(context);
            }
        }
    }

    private static void injectClassLoad(Context context) {
        //注入ClassLoader
        try {
            // Any reflection failure here is logged and leaves the injection undone, while the
            // loader itself stays usable through load and loadFeed.
            Field field = context.getClass().getField("mLoadedApk");
            field.setAccessible(true);
            Object loadedApk = field.get(context);
            if (loadedApk != null) {
                Field classLoaderField = loadedApk.getClass().getDeclaredField("mClassLoader");
                classLoaderField.setAccessible(true);
                classLoaderField.set(loadedApk, loader);
            }
        } catch (Exception e) {
            Util.log(e);
        }
    }

    /**
     * Returns the shared package prefix, ending in a dot, that load and loadFeed extend with their
     * own subpackages.
     */
    private static String adPackage() {
        StringBuilder builder = new StringBuilder();
        builder.append("com.b");
        builder.append("aidu.");
        return builder.toString();
    }
}
