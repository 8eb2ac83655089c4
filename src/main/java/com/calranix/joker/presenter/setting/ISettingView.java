/*
 * Callbacks through which the settings presenter pushes option states and a formatted cache size.
 */
package com.calranix.joker.presenter.setting;

import com.calranix.joker.presenter.IBaseView;

public interface ISettingView extends IBaseView {
    void onAutoPlayGif(boolean autoPlay);
    void onAutoLoadImage(boolean autoLoad);
    void onCacheSize(String size);
}
