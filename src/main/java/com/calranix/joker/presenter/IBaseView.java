/*
 * Minimal view contract: presenters report failures here and borrow its Activity.
 */
package com.calranix.joker.presenter;

import android.app.Activity;

import com.calranix.joker.data.ErrorMessage;

public interface IBaseView {
    void onFail(ErrorMessage errorMessage, String sceneId, Object customData);
    Activity activity();
}
