/*
 * Shares an emotion to a social platform. execute sends the two emotion platforms to shareEmotion
 * and every other platform to defaultShare, which passes the emotion to SnsService. shareEmotion
 * downloads the image first. For QQEmotion it opens the file in QQ through a VIEW intent and falls
 * back to defaultShare if the launch throws. For WeixinEmotion it sends the file as a WeChat emoji
 * message through the API held by Umeng's WeChat handler. defaultShare maps each emotion platform
 * to its plain counterpart first. No subscriber method is called in this class.
 */
package com.calranix.joker.interactor.emotion;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.enle.umengshare.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXEmojiObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;
import com.umeng.socialize.utils.BitmapUtils;
import com.calranix.joker.JokerApplication;
import com.calranix.joker.constants.SnsPlatform;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.model.Emotion;
import com.calranix.joker.service.ServiceFactory;
import com.calranix.joker.service.SnsService;
import com.calranix.joker.util.JokerGlideModule;

import java.io.File;

/**
 * 分享用例
 */
public class ShareUseCase extends UseCase {

    private Activity activity;
    private Emotion emotion;
    private SnsPlatform platform;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setEmotion(Emotion emotion) {
        this.emotion = emotion;
    }

    public void setPlatform(SnsPlatform platform) {
        this.platform = platform;
    }

    @Override
    public void execute() {
        // A null platform makes the enum switch throw NullPointerException, so setPlatform must
        // run before execute.
        switch (platform) {
            case WeixinEmotion:
                shareEmotion();
                break;
            case QQEmotion:
                shareEmotion();
                break;
            default:
                defaultShare();
        }
    }

    private void shareEmotion() {
        JokerGlideModule.download(activity, emotion.getUrl(), new JokerGlideModule.DownloadCallback() {
            @Override
            public void onReady(File imageFile) {
                // When the callback gives null, nothing is shared and no fallback runs.
                if (imageFile != null) {
                    if (platform == SnsPlatform.QQEmotion) {
                        openImage(imageFile);
                    } else {
                        shareImage(imageFile);
                    }
                }
            }
        });
    }

    private void openImage(File image) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(image);
        intent.setDataAndType(uri, "image/*");

        if (platform == SnsPlatform.WeixinEmotion) {
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareScreenImgUI"));
        }

        if (platform == SnsPlatform.QQEmotion) {
            // Limiting the intent to QQ's package makes startActivity throw when QQ cannot handle
            // it, and the catch below then falls back to the default share.
            intent.setPackage("com.tencent.mobileqq");
        }

        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // defaultShare turns QQEmotion into QQ here, so the fallback goes through SnsService
            // with the plain platform.
            defaultShare();
        }
    }

    private void shareImage(File imageFile) {
        Context context = JokerApplication.getApplication();
        WXEmojiObject obj = new WXEmojiObject();
        // The emoji points at the downloaded file on disk by path, not at bytes read into memory.
        obj.emojiPath = imageFile.getAbsolutePath();

        WXMediaMessage wxMediaMessage = new WXMediaMessage(obj);
        // The thumbnail is the app logo, decoded from resources and turned into bytes, not the
        // emotion itself.
        wxMediaMessage.thumbData = BitmapUtils.bitmap2Bytes(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_logo));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = wxMediaMessage;
        // WXSceneSession sends the message to a chat session.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        UMShareAPI shareAPI = UMShareAPI.get(context);
        // The WeChat API comes from Umeng's registered WEIXIN handler; the cast throws
        // ClassCastException if that handler is another type.
        UMWXHandler handler = UMWXHandler.class.cast(shareAPI.getHandler(SHARE_MEDIA.WEIXIN));
        IWXAPI api = handler.getWXApi();
        api.sendReq(req);
    }

    private void defaultShare() {
        // This changes the field itself, so after a fallback the use case keeps the plain platform
        // and a later execute goes straight to defaultShare.
        if (platform == SnsPlatform.QQEmotion) {
            platform = SnsPlatform.QQ;
        }
        if (platform == SnsPlatform.WeixinEmotion) {
            platform = SnsPlatform.Weixin;
        }
        SnsService service = ServiceFactory.ins().getService(SnsService.class);
        service.share(emotion, platform, activity);
    }
}
