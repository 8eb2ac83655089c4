/*
 * Drives social sharing through the Umeng SDK in two ways. A feed share creates a fresh
 * ShareProcedure that stores the feed, activity and listener and opens a board of five platforms.
 * When the user picks a platform, the procedure builds the share for it. It then turns the SDK's
 * result callbacks into OnShareListener events, a server report and an analytics event. An emotion
 * share first downloads the image file and then shares it straight to one platform, with no board
 * and no listener.
 */
package com.calranix.joker.service;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.calranix.joker.JokerApplication;
import com.calranix.joker.constants.SnsPlatform;
import com.calranix.joker.data.api.feed.ReportShareFeedApiStore;
import com.calranix.joker.interactor.BaseStoreListener;
import com.calranix.joker.model.Emotion;
import com.calranix.joker.model.Feed;
import com.calranix.joker.util.DebugUtil;
import com.calranix.joker.util.DisplayUtil;
import com.calranix.joker.util.JokerGlideModule;
import com.calranix.joker.util.StringUtil;

import java.io.File;
import java.util.Locale;

public class SnsShareService {

    /**
     * Package-private, so instances are created only by code in this package.
     */
    SnsShareService() {

    }

    /**
     * Each call uses a new ShareProcedure, so repeated shares never share feed, activity or
     * listener state.
     */
    public void share(Feed feed, Activity activity, OnShareListener listener) {
        (new ShareProcedure()).run(feed, activity, listener);
    }

    /**
     * Works asynchronously: nothing happens until the download callback fires, and a null file
     * ends the share silently without telling the caller.
     */
    public void share(final Emotion emotion, final SnsPlatform platform, final Activity activity) {
        JokerGlideModule.download(activity, emotion.getUrl(), new JokerGlideModule.DownloadCallback() {
            @Override
            public void onReady(File imageFile) {
                if (imageFile == null)
                    return;
                // No share listener is attached here, so success, error and cancel for emotion
                // shares are neither reported back nor sent to analytics.
                new ShareAction(activity)
                        .setPlatform(SnsTools.convert(platform))
                        .withMedia(new UMImage(activity, imageFile))
                        .share();
            }
        });
    }


    private static class ShareProcedure {
        private Feed mFeed;
        private Activity mActivity;
        private OnShareListener mListener;

        /**
         * Board contents and order; the click handler special-cases only SINA and WEIXIN_CIRCLE,
         * so a platform added here gets the default text and title.
         */
        final SHARE_MEDIA[] platformList = new SHARE_MEDIA[]{
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE,
        };

        /**
         * Must run before any callback below, because both listeners read the mFeed, mActivity and
         * mListener values set here.
         */
        public void run(Feed feed, Activity activity, OnShareListener listener) {
            mFeed = feed;
            mActivity = activity;
            mListener = listener;
            new ShareAction(mActivity)
                    .setDisplayList(platformList)
                    .setShareboardclickCallback(mClickListener)
                    .open();
        }

        /**
         * Receives the SDK's share results for the platform picked on the board; each branch
         * converts SHARE_MEDIA back to SnsPlatform before notifying the caller.
         */
        private UMShareListener mShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                DebugUtil.log("分享成功" + SnsTools.convert(platform));
                // The server report runs before the caller's onSuccess and separately from it,
                // using a BaseStoreListener for its own result.
                if (mFeed != null)
                    new ReportShareFeedApiStore().setFeed(mFeed)
                            .setListener(new BaseStoreListener())
                            .request();
                safeListener().onSuccess(SnsTools.convert(platform));

                // Logs the share to analytics with the mapped UMedia and the application's device
                // id.
                UMPlatformData uMPlatformData = new UMPlatformData(SnsTools.convertToUMedia(platform),
                        JokerApplication.getApplication().deviceId);
                MobclickAgent.onSocialEvent(JokerApplication.getApplication(), uMPlatformData);
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                t.printStackTrace();
                DebugUtil.log("分享发生错误 platform:" + SnsTools.convert(platform) + " action:" + t.getMessage());
                // The toast shows the raw SHARE_MEDIA name, not the converted SnsPlatform.
                DisplayUtil.showLongToast(JokerApplication.getApplication(), platform + " 分享失败");
                safeListener().onError(SnsTools.convert(platform));
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                DebugUtil.log("分享取消 platform:" + SnsTools.convert(platform));
                safeListener().onCancel(SnsTools.convert(platform));
            }
        };

        /**
         * Runs when a board entry is tapped: builds a complete ShareAction for that platform from
         * mFeed, registers mShareListener for the result, starts the share and then reports the
         * selection.
         */
        private ShareBoardlistener mClickListener = new ShareBoardlistener() {
            @Override
            public void onclick(com.umeng.socialize.shareboard.SnsPlatform snsPlatform, SHARE_MEDIA platform) {
                // The target link embeds the feed id through %d, so getId() must yield an integer
                // type.
                ShareAction shareAction = new ShareAction(mActivity);
                // run() must have been given a non-null feed before the board is clicked.
                shareAction.withTargetUrl(String.format(Locale.CHINA, "http://m.share.example/app/s/%d", mFeed.getId()))
                        .withMedia(new UMImage(JokerApplication.getApplication(), "http://www.share.example/app/images/logo.png"))
                        .setCallback(mShareListener)
                        .setListenerList(mShareListener);

                String content;
                // Empty content falls back to a fixed share phrase, so the text is never empty; a
                // 200-character Weibo text becomes 125 characters. The title below does not use
                // this fallback and follows the raw content.
                if (StringUtil.isEmpty(mFeed.getContent()))
                    content = "装逼神器分享";
                else
                    content = mFeed.getContent();
                // Weibo text longer than 126 characters is cut to 124 plus an ellipsis.
                if (platform == SHARE_MEDIA.SINA && content.length() > 126)
                    shareAction.withText(content.substring(0, 124) + "…");
                else
                    shareAction.withText(content);

                // The timeline gets the raw feed content as its title.
                if (platform == SHARE_MEDIA.WEIXIN_CIRCLE)
                    shareAction.withTitle(mFeed.getContent());
                else
                    shareAction.withTitle("装逼神器分享");

                shareAction.setPlatform(platform).share();
                // onSelect fires right after share() is called, whatever the later result turns
                // out to be.
                safeListener().onSelect(SnsTools.convert(platform));
            }
        };

        // Falls back to a no-op listener when none was supplied
        private OnShareListener safeListener() {
            // Creates the no-op listener lazily and stores it in mListener, so later callbacks
            // reuse that same instance and never need their own null checks.
            if (mListener == null) {
                mListener = new OnShareListener() {
                    @Override
                    public void onSelect(SnsPlatform platform) {

                    }

                    @Override
                    public void onSuccess(SnsPlatform platform) {

                    }

                    @Override
                    public void onError(SnsPlatform platform) {

                    }

                    @Override
                    public void onCancel(SnsPlatform platform) {

                    }
                };
            }
            return mListener;
        }
    }

    /**
     * Callbacks for a feed share: onSelect fires when a board entry is tapped, and the other three
     * mirror the SDK's result callbacks. Each receives the platform as SnsPlatform, which is
     * Unknown when it has no mapping.
     */
    public interface OnShareListener {
        void onSelect(SnsPlatform platform);

        void onSuccess(SnsPlatform platform);

        void onError(SnsPlatform platform);

        void onCancel(SnsPlatform platform);
    }

}
