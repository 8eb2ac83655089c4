package com.calranix.joker.interactor.user;

import android.graphics.Bitmap;

import com.calranix.joker.data.AsyncStore;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.data.api.user.UpdateAvatarApiStore;
import com.calranix.joker.event.InfoChangedEvent;
import com.calranix.joker.interactor.DefaultStoreListener;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.service.ServiceFactory;
import com.calranix.joker.service.UserService;
import com.calranix.joker.util.ImageUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Uploads the bitmap set through setAvatarImage; call that before execute.
 */
public class UpdateAvatarUseCase extends UseCase {

    private Bitmap avatar;

    public void setAvatarImage(Bitmap image) {
        this.avatar = image;
    }

    public void execute() {
        new UpdateAvatarApiStore().setAvatarData(compress()).setListener(new DefaultStoreListener() {
            @Override
            protected void onDefaultSuccess(AsyncStore store) {
                // The URL reported by the server is stored, not the local bitmap, so later readers
                // see what the server kept.
                String avatarUrl = UpdateAvatarApiStore.class.cast(store).getAvatar();

                UserService userService = ServiceFactory.ins().getService(UserService.class);
                userService.self().setAvatar(avatarUrl);

                // The local user is updated before the event is posted, so event handlers read the
                // new avatar.
                EventBus.getDefault().post(new InfoChangedEvent());

                mSubscriber.onComplete(UpdateAvatarUseCase.this);
            }

            @Override
            protected void onDefaultFail(ErrorMessage error, AsyncStore store) {
                mSubscriber.onError(error, UpdateAvatarUseCase.this);
            }
        }).request();
    }

    // Halves the quality until the encoded image fits in 50 KB.
    private byte[] compress() {
        byte[] data;
        // Quality starts at 100 and is halved after each encode attempt: 100, 50, 25, 12, 6, 3, 1,
        // 0.
        int quality = 100;

        // Stops once the encoding fits in 50 * 1024 = 51200 bytes, the encoder returns null or
        // quality 0 has been tried (a picture still too big then is sent as it is); null is passed
        // on unchanged to setAvatarData.
        do {
            data = ImageUtil.toBytes(avatar, quality);
            if (data == null || quality == 0) {
                break;
            }
            quality = quality / 2;
        } while (data.length > 50 * 1024);

        return data;
    }
}
