/*
 * Thin pass-through to SettingService for the auto-load-image settings. Each call looks the
 * service up again through ServiceFactory, and execute is not overridden here.
 */
package com.calranix.joker.interactor.setting;

import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.service.ServiceFactory;
import com.calranix.joker.service.SettingService;

public class SettingUseCase extends UseCase {

    public boolean autoLoadImageRuntime() {
        return getService().autoLoadImageRuntime();
    }

    public boolean autoLoadImage() {
        return getService().autoLoadImage();
    }

    public void autoLoadImage(boolean value) {
        getService().autoLoadImage(value);
    }


    private SettingService getService() {
        return ServiceFactory.ins().getService(SettingService.class);
    }
}
