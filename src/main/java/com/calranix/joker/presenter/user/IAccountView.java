/*
 * Callbacks for the account screen: redraw the platform rows, show a loaded user, and close.
 */
package com.calranix.joker.presenter.user;

import com.calranix.joker.model.User;
import com.calranix.joker.presenter.IBaseView;

public interface IAccountView extends IBaseView {
    void onSnsAccountChanged();
    void onInfo(User user);
    void finish();
}
