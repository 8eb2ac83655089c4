/*
 * Runs the account screen. It keeps a list of four platform rows (phone, Weixin, Weibo, QQ) and
 * fills in which ones are bound. It shows the user's profile and lets the user change the avatar
 * and nickname, bind platforms or log out. init builds the rows first, then fetches the profile
 * and bindings asynchronously and wires the photo fetcher. Results from child screens return
 * through onActivityResult. A bitmap from the photo fetcher flows into an avatar upload, whose
 * completion reloads the profile. self holds the last loaded user and gates the rename screen.
 */
package com.calranix.joker.presenter.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.calranix.joker.constants.SnsPlatform;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.interactor.Subscriber;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.interactor.user.BindSnsAccountUseCase;
import com.calranix.joker.interactor.user.BindedAccountsUseCase;
import com.calranix.joker.interactor.user.InfoUseCase;
import com.calranix.joker.interactor.user.LogoutUseCase;
import com.calranix.joker.interactor.user.UpdateAvatarUseCase;
import com.calranix.joker.model.SnsAccount;
import com.calranix.joker.model.User;
import com.calranix.joker.presenter.ListPresenter;
import com.calranix.joker.presenter.model.SnsAccountModel;
import com.calranix.joker.ui.user.BindPhoneActivity;
import com.calranix.joker.ui.user.UpdateNameActivity;
import com.calranix.zhuangbishenqi.R;

import java.util.ArrayList;
import java.util.List;

public class AccountPresenter extends ListPresenter<IAccountView, SnsAccountModel> {
    /**
     * Request codes sent with startActivityForResult and matched again in onActivityResult; the
     * two must stay distinct.
     */
    private static final int REQUEST_BIND_PHONE = 1;
    private static final int REQUEST_UPDATE_NAME = 2;

    private PhotoFetcher mFetch = new PhotoFetcher();
    /**
     * Last profile loaded by requestInfo. It is null until the first load completes, and
     * toChangeName does nothing while it is null.
     */
    private User self;
    /**
     * Static template of the bindable platforms, filled once when the class loads.
     * buildSnsAccounts copies it into per-instance list rows.
     */
    private static List<Platform> sPlatforms = new ArrayList<>();

    static {
        // The three arrays are parallel: index i of each describes the same platform, so they must
        // keep the same length and order. The loop takes its bound from the platform array.
        SnsPlatform[] platformsArray = new SnsPlatform[] {SnsPlatform.Phone, SnsPlatform.Weixin, SnsPlatform.Weibo, SnsPlatform.QQ};
        int[] resArray = new int[] {R.drawable.ic_bind_phone, R.drawable.ic_bind_weixin, R.drawable.ic_bind_weibo, R.drawable.ic_bind_qq};
        String[] namesArray = new String[] {"手机", "微信", "微博", "QQ"};

        for (int i = 0; i < platformsArray.length; i ++ ) {
            Platform platform = new Platform();
            platform.id = platformsArray[i];
            platform.iconRes = resArray[i];
            platform.name = namesArray[i];

            sPlatforms.add(platform);
        }
    }

    public AccountPresenter(IAccountView view) {
        super(view);
    }

    @Override
    public void init() {
        // Rows are built synchronously first because the bound-accounts subscriber only attaches
        // accounts to rows already in the list.
        buildSnsAccounts();
        requestInfo();
        requestBindedAccount();
        // The fetcher gets the view's activity and a listener that forwards a picked bitmap to
        // changeAvatar.
        mFetch.setActivity(mView.activity());
        mFetch.setOnActionListener(new PhotoListener());
    }

    /**
     * Creates a fresh model for each template platform, so instances never share row objects, then
     * tells the view to redraw once.
     */
    private void buildSnsAccounts() {
        for (Platform platform : sPlatforms) {
            SnsAccountModel model = new SnsAccountModel();
            model.id = platform.id;
            model.name = platform.name;
            model.iconRes = platform.iconRes;

            addItem(model);
        }

        mView.onSnsAccountChanged();
    }

    /**
     * Also rerun after a rename result and after an avatar upload, so the view receives the
     * refreshed user.
     */
    private void requestInfo() {
        InfoUseCase useCase = new InfoUseCase();
        useCase.setSubscriber(new Subscriber() {
            @Override
            public void onComplete(UseCase useCase) {
                self = InfoUseCase.class.cast(useCase).getUser();
                mView.onInfo(self);
            }
        });
        useCase.execute();
    }

    private void requestBindedAccount() {
        BindedAccountsUseCase useCase = new BindedAccountsUseCase();
        useCase.setSubscriber(new BindedAccountSubscriber());
        useCase.execute();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK is ignored entirely, including by the photo fetcher.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_BIND_PHONE) {
                // A phone binding is built locally from the returned phone extra instead of being
                // refetched: the number becomes the nickname and the avatar is empty.
                SnsAccount snsAccount = new SnsAccount();
                snsAccount.setPlatform(SnsPlatform.Phone);
                snsAccount.setAvatar("");
                snsAccount.setNickname(data.getStringExtra("phone"));
                newSnsAccount(snsAccount);
            }

            if (requestCode == REQUEST_UPDATE_NAME) {
                requestInfo();
            }

            // Every OK result, including the two handled above, is also handed to the fetcher.
            mFetch.onActivityResult(requestCode, resultCode, data);
        }
    }

    /********************菜单相关********************/
    public void createAvatarMenu(ContextMenu menu, View v) {
        // Item ids 0 and 1 are the values switched on in handleAvatarMenu: 0 takes a photo with
        // the camera and 1 picks one from the album.
        menu.add(0, 0, 0, "拍照").setActionView(v);
        menu.add(0, 1, 1, "相册").setActionView(v);
    }

    /**
     * Returns false for any other id, so the caller knows the item was not consumed here.
     */
    public boolean handleAvatarMenu(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case 0:
                mFetch.getFromCamera();
                break;
            case 1:
                mFetch.getFromAlbum();
                break;
            default:
                handled = false;
        }
        return handled;
    }

    /********************改变头像、昵称、绑定信息********************/
    public void toChangeAvatar(View v) {
        v.showContextMenu();
    }

    public void toChangeName() {
        // The loaded profile supplies the current nickname to prefill. Before requestInfo
        // completes, the tap does nothing.
        if (self != null) {
            Intent intent = new Intent(mView.activity(), UpdateNameActivity.class);
            intent.putExtra("name", self.getNickname());
            mView.activity().startActivityForResult(intent, REQUEST_UPDATE_NAME);
        }
    }

    public void toBind(SnsPlatform platform) {
        // Phone binding goes through a separate screen whose result arrives in onActivityResult.
        // Other platforms bind in place through the use case. isLogin is false here, while
        // LoginPresenter runs the same use case with true.
        if (platform == SnsPlatform.Phone) {
            mView.activity().startActivityForResult(new Intent(mView.activity(), BindPhoneActivity.class), REQUEST_BIND_PHONE);
        }
        else {
            BindSnsAccountUseCase useCase = new BindSnsAccountUseCase();
            useCase.setSubscriber(new BindSnsAccountSubscriber());
            useCase.setIsLogin(false);
            useCase.setPlatform(platform);
            useCase.setActivity(mView.activity());
            useCase.execute();
        }
    }

    /**
     * Uploads the picked bitmap; UpdateAvatarSubscriber reloads the profile on success.
     */
    private void changeAvatar(Bitmap bmp) {
        UpdateAvatarUseCase useCase = new UpdateAvatarUseCase();
        useCase.setSubscriber(new UpdateAvatarSubscriber());
        useCase.setAvatarImage(bmp);
        useCase.execute();
    }

    /********************退出登录********************/
    public void logout() {
        LogoutUseCase useCase = new LogoutUseCase();
        useCase.setSubscriber(new Subscriber() {
            @Override
            public void onError(ErrorMessage error, UseCase useCase) {
                mView.onFail(error, "logout", null);
            }

            @Override
            public void onComplete(UseCase useCase) {
                mView.finish();
            }
        });
        useCase.execute();
    }

    /********************工具类********************/
    private void newSnsAccount(SnsAccount snsAccount) {
        // Attaches the account to the first row of the same platform and redraws. If no row
        // matches, nothing changes and the view is not notified.
        for (SnsAccountModel item : mItems) {
            if (item.id == snsAccount.getPlatform()) {
                item.snsAccount = snsAccount;
                mView.onSnsAccountChanged();
                break;
            }
        }
    }

    /********************内部使用********************/
    private static class Platform {
        public SnsPlatform id = SnsPlatform.Unknown;
        public String name = "";
        public int iconRes = 0;
    }

    private class UpdateAvatarSubscriber extends Subscriber {
        @Override
        public void onError(ErrorMessage error, UseCase useCase) {
            // A failure is reported twice: once as a toast with the message and once as a view
            // callback tagged "update avatar".
            showToast(error.getMessage());
            mView.onFail(error, "update avatar", null);
        }

        @Override
        public void onComplete(UseCase useCase) {
            requestInfo();
            mView.onSnsAccountChanged();
        }
    }

    private class BindSnsAccountSubscriber extends Subscriber {
        @Override
        public void onError(ErrorMessage error, UseCase useCase) {
            showToast(error.getMessage());
            mView.onFail(error, "bind", null);
        }

        @Override
        public void onComplete(UseCase useCase) {
            // The use case exposes the newly bound account, which replaces the matching row's
            // binding.
            newSnsAccount(BindSnsAccountUseCase.class.cast(useCase).getSnsAccount());
        }
    }

    private class BindedAccountSubscriber extends Subscriber {
        @Override
        public void onError(ErrorMessage error, UseCase useCase) {
            //ignore
        }

        @Override
        public void onComplete(UseCase useCase) {
            // For each returned account, the inner break stops at the first row with the same
            // platform; accounts for platforms outside the template are dropped. Rows with no
            // returned account keep whatever binding they had. For example, accounts for Weibo and
            // QQ fill those two rows, and phone and Weixin stay unbound. The view redraws once,
            // after all accounts are applied.
            List<SnsAccount> snsAccounts = BindedAccountsUseCase.class.cast(useCase).getSnsAccounts();
            for (SnsAccount account : snsAccounts) {
                for (SnsAccountModel item : mItems) {
                    if (account.getPlatform() == item.id) {
                        item.snsAccount = account;
                        break;
                    }
                }
            }

            mView.onSnsAccountChanged();
        }
    }

    private class PhotoListener implements PhotoFetcher.OnActionListener {

        @Override
        public void onComplete(Bitmap bmp) {
            // Hands the picked bitmap straight to changeAvatar; a cancel does nothing.
            changeAvatar(bmp);
        }

        @Override
        public void onCancel() {

        }
    };
}
