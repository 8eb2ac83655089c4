/*
 * Drives the settings screen. On init it reads the auto-load-image option synchronously and starts
 * an asynchronous cache-size lookup. Toggling the option saves it and echoes the new value back to
 * the view. Clearing the cache runs a use case behind a flag. One subscriber class serves both
 * async use cases and tells their results apart by use case type.
 */
package com.calranix.joker.presenter.setting;

import com.calranix.joker.interactor.Subscriber;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.interactor.setting.CacheSizeUseCase;
import com.calranix.joker.interactor.setting.ClearCacheUseCase;
import com.calranix.joker.interactor.setting.SettingUseCase;
import com.calranix.joker.presenter.Presenter;
import com.calranix.joker.util.FileUtil;

public class SettingPresenter extends Presenter<ISettingView> {
    /**
     * Static, so it is shared by every presenter instance; while it is true, further clearCache
     * calls do nothing until a clear completes.
     */
    private static boolean isClearingCache = false;

    public SettingPresenter(ISettingView view) {
        super(view);
    }

    @Override
    public void init() {
        SettingUseCase use = new SettingUseCase();
        mView.onAutoLoadImage(use.autoLoadImage());

        CacheSizeUseCase useCase = new CacheSizeUseCase();
        useCase.setSubscriber(new SettingSubscriber());
        useCase.execute();
    }

    public void setAutoLoadImage(boolean autoLoad) {
        SettingUseCase useCase = new SettingUseCase();
        useCase.autoLoadImage(autoLoad);

        mView.onAutoLoadImage(autoLoad);
    }

    public void clearCache() {
        if (!isClearingCache) {
            isClearingCache = true;
            ClearCacheUseCase useCase = new ClearCacheUseCase();
            useCase.setSubscriber(new SettingSubscriber());
            useCase.execute();
        }
    }

    private class SettingSubscriber extends Subscriber {
        @Override
        public void onComplete(UseCase useCase) {
            // Both checks run independently; each completed use case matches only its own type, so
            // the branches never both fire.
            if (useCase instanceof  CacheSizeUseCase) {
                long size = CacheSizeUseCase.class.cast(useCase).getSize();
                mView.onCacheSize(FileUtil.formatSize(size));
            }

            if (useCase instanceof ClearCacheUseCase) {
                isClearingCache = false;
                mView.onCacheSize("0K");
            }
        }
    }
}
