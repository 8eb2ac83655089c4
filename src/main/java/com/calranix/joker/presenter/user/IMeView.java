/*
 * Single callback that receives the user, real or placeholder, to display.
 */
package com.calranix.joker.presenter.user;

import com.calranix.joker.model.User;
import com.calranix.joker.presenter.IBaseView;

public interface IMeView extends IBaseView {
    void onInfo(User user);
}
