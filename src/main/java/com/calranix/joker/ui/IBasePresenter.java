/*
 * Declares a failure callback with error, action and extra data, plus an Activity getter.
 */
package com.calranix.joker.ui;

import android.app.Activity;

import com.calranix.joker.data.ErrorMessage;

public interface IBasePresenter {

    void onFail(ErrorMessage error, String action, Object extra);

    Activity getActivity();
}
