/*
 * Single callback the rename screen receives when the change succeeds.
 */
package com.calranix.joker.presenter.user;

import com.calranix.joker.presenter.IBaseView;

public interface IUpdateNameView extends IBaseView {
    void onSuccess();
}
