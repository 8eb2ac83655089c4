/*
 * Backs the profile tab: it shows either the signed-in user's profile or a placeholder inviting
 * login, and opens the related screens. It registers on the default EventBus in init and
 * unregisters in destroy. While registered, login, logout and profile-change events keep the
 * display current. Each init needs a matching destroy, or the bus keeps holding this presenter.
 */
package com.calranix.joker.presenter.user;

import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.event.InfoChangedEvent;
import com.calranix.joker.event.LoginEvent;
import com.calranix.joker.event.LogoutEvent;
import com.calranix.joker.interactor.Subscriber;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.interactor.user.InfoUseCase;
import com.calranix.joker.model.User;
import com.calranix.joker.presenter.Presenter;
import com.calranix.joker.ui.feed.CommentActivity;
import com.calranix.joker.ui.feed.FavFeedActivity;
import com.calranix.joker.ui.feed.LikedFeedActivity;
import com.calranix.joker.ui.setting.SettingActivity;
import com.calranix.joker.ui.user.AccountActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MePresenter extends Presenter<IMeView> {
    public MePresenter(IMeView view) {
        super(view);
    }

    @Override
    public void init() {
        if (isLogined()) {
            requestInfo();
        }
        else {
            showDefaultInfo();
        }

        // Registration happens after the first display, so the initial state comes from isLogined
        // and later changes arrive as events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    private void requestInfo() {
        InfoUseCase useCase = new InfoUseCase();
        useCase.setSubscriber(new MeSubscriber());
        useCase.execute();
    }

    private void showDefaultInfo() {
        // The placeholder user carries the login/register prompt as its nickname and an empty
        // avatar, so the same onInfo path renders it.
        User user = new User();
        user.setNickname("登陆/注册");
        user.setAvatar("");
        mView.onInfo(user);
    }

    public void toInfo() {
        // The account, liked, favorite and comment screens use toAuthActivity; only settings uses
        // plain toActivity.
        toAuthActivity(AccountActivity.class);
    }

    public void toLike() {
        toAuthActivity(LikedFeedActivity.class);
    }

    public void toFav() {
        toAuthActivity(FavFeedActivity.class);
    }

    public void toComment() {
        toAuthActivity(CommentActivity.class);
    }

    public void toSetting() {
        toActivity(SettingActivity.class);
    }

    @Subscribe
    public void onLogin(LoginEvent statusEvent) {
        // A failed login event leaves the placeholder in place.
        if (statusEvent.isSuccess()) {
            requestInfo();
        }
    }

    @Subscribe
    public void onLogout(LogoutEvent event) {
        showDefaultInfo();
    }

    @Subscribe
    public void onInfoChanged(InfoChangedEvent event) {
        requestInfo();
    }

    private class MeSubscriber extends Subscriber {
        @Override
        public void onError(ErrorMessage error, UseCase useCase) {
            mView.onFail(error, "info", null);
        }

        @Override
        public void onComplete(UseCase useCase) {
            mView.onInfo(InfoUseCase.class.cast(useCase).getUser());
        }
    }
}
