/*
 * Builds one instance of each service class when the class loads and keeps them in a map keyed by
 * class. ins() returns the single factory, so every getService call for a given class returns the
 * same object.
 */
package com.calranix.joker.service;

import java.util.HashMap;
import java.util.Map;

public class ServiceFactory {
    /**
     * Eager static init means all six services are constructed the first time ServiceFactory is
     * touched.
     */
    private static ServiceFactory ins = new ServiceFactory();

    public static ServiceFactory ins() {
        return ins;
    }

    private Map<Class<?>, Object> mServices;

    private ServiceFactory() {
        mServices = new HashMap<Class<?>, Object>();
        mServices.put(VersionService.class, new VersionService());
        mServices.put(SnsService.class, new SnsService());
        mServices.put(AppExitService.class, new AppExitService());
        mServices.put(SettingService.class, new SettingService());
        mServices.put(UserService.class, new UserService());
        mServices.put(ImageDownloadService.class, new ImageDownloadService());
    }

    /**
     * Returns null for any class not registered in the constructor.
     */
    public <T> T getService(Class<T> clazz) {
        return clazz.cast(mServices.get(clazz));
    }
}
