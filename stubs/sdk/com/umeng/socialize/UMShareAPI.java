// Stand-in for the Umeng social SDK: sign-in answers onComplete at once (on the main thread)
// with made-up data per platform, carrying the keys the app reads.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calranix.zhuangbishenqi.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    /**
     * The avatars are pictures of the stand-in API server the app's setting names.
     */
    private final String mImages;

    private UMShareAPI(Context context) {
        mImages = context.getString(R.string.api_base_url) + "/img/96x96/";
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    /**
     * No sign-in screen opens and the platform is never contacted; the Umeng SDK authorizes
     * through the platform instead.
     */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, 0, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, 2, listener);
    }

    public UMWXHandler getHandler(SHARE_MEDIA platform) {
        return platform == SHARE_MEDIA.WEIXIN ? new UMWXHandler() : null;
    }

    private void answer(final SHARE_MEDIA platform, final int action,
            final UMAuthListener listener) {
        final Map<String, String> data = new HashMap<>();
        if (platform == SHARE_MEDIA.WEIXIN) {
            if (action == 0) {
                data.put("access_token", "wx_token");
                data.put("openid", "wx_uid");
            } else {
                data.put("nickname", "wx_nickname");
                data.put("headimgurl", mImages + "wx_avatar.png");
                data.put("data", "1");
            }
        } else if (platform == SHARE_MEDIA.QQ) {
            if (action == 0) {
                data.put("access_token", "qq_token");
                data.put("uid", "qq_uid");
                data.put("pf", "qq_pf");
            } else {
                data.put("screen_name", "qq_nickname");
                data.put("profile_image_url", mImages + "qq_avatar.png");
                data.put("gender", "女");
            }
        } else if (platform == SHARE_MEDIA.SINA) {
            if (action == 0) {
                data.put("access_token", "wb_token");
                data.put("uid", "wb_uid");
            } else {
                data.put("result", "{\"screen_name\":\"wb_nickname\",\"profile_image_url\":\""
                        + mImages + "wb_avatar.png\",\"gender\":\"m\"}");
            }
        }
        // Only onComplete is ever called here, whereas the Umeng SDK calls onError or onCancel
        // when sign-in fails or is refused.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, action, data);
            }
        });
    }
}
