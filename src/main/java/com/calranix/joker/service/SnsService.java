/*
 * Wraps the Umeng social SDK for three flows: sharing a feed through a share board, sharing an
 * emotion image to one platform, and binding a third-party account. Each public call creates a new
 * ShareProcedure or BindProcedure, which holds that flow's activity, feed or listener, so separate
 * calls keep separate state. Binding takes two steps. An OAuth verify fills the token and uid,
 * then a platform-info request fills nickname, avatar and gender, and only then does the caller's
 * listener receive the account. convert maps the app's SnsPlatform values to the SDK's
 * SHARE_MEDIA.
 */
package com.calranix.joker.service;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.calranix.joker.JokerApplication;
import com.calranix.joker.constants.SnsPlatform;
import com.calranix.joker.data.api.feed.ReportShareFeedApiStore;
import com.calranix.joker.interactor.DefaultStoreListener;
import com.calranix.joker.model.Emotion;
import com.calranix.joker.model.Feed;
import com.calranix.joker.model.SnsAccount;
import com.calranix.joker.util.DebugUtil;
import com.calranix.joker.util.DisplayUtil;
import com.calranix.joker.util.JokerGlideModule;
import com.calranix.joker.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SnsService {
    SnsService() {
    }

    /**
     * Bind outcome: onSuccess gets the filled account plus extras (only QQ adds "pf"); an SDK
     * error in either step gives onFail, and a user cancel gives onCancel.
     */
    public interface OnBindAccountListener {
        void onSuccess(SnsAccount account, Map<String, String> extra);

        void onFail();

        void onCancel();
    }

    public void bind(SnsPlatform platform, Activity activity, OnBindAccountListener listener) {
        new BindProcedure().bind(platform, activity, listener);
    }

    public void share(Feed feed, Activity activity) {
        new ShareProcedure().share(feed, activity);
    }

    public void share(Emotion emotion, SnsPlatform platform, Activity activity) {
        new ShareProcedure().share(emotion, platform, activity);
    }

    private static class ShareProcedure {
        /**
         * These five SDK platforms are the only ones offered on the feed share board.
         */
        final SHARE_MEDIA[] platformList = new SHARE_MEDIA[] {
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE,
        };
        private Activity mActivity;

        private Feed mFeed;

        /**
         * Given to the SDK both as the callback and as the listener list. A finished share reports
         * the feed to the server, an error is logged and shown as a long toast, and a cancel does
         * nothing.
         */
        private UMShareListener mShareListener = new UMShareListener() {

            @Override
            public void onResult(SHARE_MEDIA platform) {
                // 上报服务端
                new ReportShareFeedApiStore().setFeed(mFeed).setListener(new DefaultStoreListener()).request();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                DebugUtil.log("分享发生错误 action:" + t.getMessage());
                t.printStackTrace();
                // The platform's enum name is placed in the toast text.
                DisplayUtil.showLongToast(mActivity, platform + " 分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        };

        private ShareBoardlistener mClickListener = new ShareBoardlistener() {
            // Runs after the user picks a platform on the board. It builds one share with a target
            // URL that has the feed id formatted in through %d, a fixed logo image, text and a
            // title, then sends it to the chosen platform.
            @Override
            public void onclick(com.umeng.socialize.shareboard.SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                ShareAction shareAction = new ShareAction(mActivity);
                shareAction.withTargetUrl(String.format("http://m.joke-share.example/app/s/%d", mFeed.getId()))
                    .withMedia(new UMImage(JokerApplication.getApplication(), "http://www.joke-share.example/app/images/logo.png"))
                    .setCallback(mShareListener)
                    .setListenerList(mShareListener);
                String content;
                // Empty content falls back to the fixed share phrase so the text is never blank.
                if (StringUtil.isEmpty(mFeed.getContent())) {
                    content = "装逼神器分享";
                } else {
                    content = mFeed.getContent();
                }
                // Weibo text over 126 chars is cut to the first 124 plus an ellipsis.
                if (share_media == SHARE_MEDIA.SINA && content.length() > 126) {
                    // Example: 126 chars pass unchanged, while 130 chars become the first 124 plus
                    // the ellipsis, 125 in all.
                    shareAction.withText(content.substring(0, 124) + "\u2026");
                } else {
                    shareAction.withText(content);
                }
                // The moments timeline uses the feed content as its title; other platforms get
                // the fixed title.
                if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    // Takes the raw feed content, not the fallback text computed above, so an
                    // empty feed gives an empty title here.
                    shareAction.withTitle(mFeed.getContent());
                } else {
                    shareAction.withTitle("装逼神器分享");
                }
                // The platform is set last, from the board's choice, just before sending.
                shareAction.setPlatform(share_media).share();
            }
        };

        public void share(Feed feed, Activity activity) {
            // Stored on the instance because the board click and the share result callbacks run
            // later and read these fields.
            mFeed = feed;
            mActivity = activity;
            new ShareAction(mActivity)
                .setDisplayList(platformList)
                .setShareboardclickCallback(mClickListener)
                .open();
        }

        public void share(Emotion emotion, final SnsPlatform platform, Activity activity) {
            mActivity = activity;
            // The image is fetched first, and the share goes out only inside Glide's callback; a
            // null file skips sharing without any message.
            JokerGlideModule.download(activity, emotion.getUrl(), new JokerGlideModule.DownloadCallback() {
                @Override
                public void onReady(File imageFile) {
                    if (imageFile != null) {
                        new ShareAction(mActivity)
                                .setPlatform(SnsService.convert(platform))
                                .withMedia(new UMImage(mActivity, imageFile))
                                .share();
                    }
                }
            });
        }
    }

    private static class BindProcedure {
        private Activity mActivity = null;

        private OnBindAccountListener mListener = null;

        /**
         * Kept for the whole flow: cleared at the start of bind, then filled by both auth steps
         * before it is passed to onSuccess.
         */
        private SnsAccount mSnsAccount = new SnsAccount();

        /**
         * Platform-specific extras returned beside the account; only the QQ token step writes to
         * it.
         */
        private Map<String, String> mExtra = new HashMap<>();

        public void bind(SnsPlatform platform, Activity activity, OnBindAccountListener listener) {
            // Clearing first keeps values from an earlier bind on this instance out of the new
            // account.
            mSnsAccount.clear();
            mExtra.clear();
            mSnsAccount.setPlatform(platform);
            mActivity = activity;
            mListener = listener;
            // Step one; mAuthListener receives the token result and chains to fetchSnsAccountInfo.
            UMShareAPI.get(mActivity).doOauthVerify(activity, SnsService.convert(mSnsAccount.getPlatform()), mAuthListener);
        }

        private void fetchSnsAccountInfo() {
            // Step two uses the same listener; its result arrives with the user-info action code.
            UMShareAPI.get(mActivity).getPlatformInfo(mActivity, SnsService.convert(mSnsAccount.getPlatform()), mAuthListener);
        }

        /**
         * The action code picks which fields are read: token and uid after verify, profile fields
         * after info. Platforms without a case here, such as QZone, leave the account as it is.
         */
        private void fillSnsAccount(int action, Map<String, String> data) {
            switch (mSnsAccount.getPlatform()) {
                case Weixin:
                    if (action == BindProcedure.KEY_ACCESS_TOKEN) {
                        mSnsAccount.setAccessToken(safeGetMap(data, "access_token"));
                        mSnsAccount.setUid(safeGetMap(data, "openid"));
                    }
                    if (action == BindProcedure.KEY_USER_INFO) {
                        mSnsAccount.setNickname(safeGetMap(data, "nickname"));
                        mSnsAccount.setAvatar(safeGetMap(data, "headimgurl"));
                        // Weixin gender is read from the "data" key: "1" maps to 1 and "2" to 0,
                        // and anything else, a missing key included, maps to null.
                        switch (safeGetMap(data, "data")) {
                            case "1" : // 男
                                mSnsAccount.setGender(1);
                                break;
                            case "2" : // 女
                                mSnsAccount.setGender(0);
                                break;
                            default:
                                mSnsAccount.setGender(null);
                        }
                    }
                    break;
                case QQ:
                    if (action == BindProcedure.KEY_ACCESS_TOKEN) {
                        mSnsAccount.setAccessToken(safeGetMap(data, "access_token"));
                        mSnsAccount.setUid(safeGetMap(data, "uid"));
                        // The QQ "pf" value goes into mExtra, not into the account.
                        mExtra.put("pf", safeGetMap(data, "pf"));
                    }
                    if (action == BindProcedure.KEY_USER_INFO) {
                        mSnsAccount.setNickname(safeGetMap(data, "screen_name"));
                        mSnsAccount.setAvatar(safeGetMap(data, "profile_image_url"));
                        // QQ reports gender as the characters for male and female, mapped to 1 and
                        // 0; any other value maps to null.
                        switch (safeGetMap(data, "gender")) {
                            case "男" :
                                mSnsAccount.setGender(1);
                                break;
                            case "女" :
                                mSnsAccount.setGender(0);
                                break;
                            default:
                                mSnsAccount.setGender(null);
                        }
                    }
                    break;
                case Weibo:
                    if (action == BindProcedure.KEY_ACCESS_TOKEN) {
                        mSnsAccount.setAccessToken(safeGetMap(data, "access_token"));
                        mSnsAccount.setUid(safeGetMap(data, "uid"));
                    }
                    if (action == BindProcedure.KEY_USER_INFO) {
                        try {
                            // Weibo user info comes as a JSON string under "result".
                            JSONObject obj = new JSONObject(safeGetMap(data, "result"));
                            // optString returns an empty string for an absent field, so a missing
                            // nickname or avatar does not throw.
                            mSnsAccount.setNickname(obj.optString("screen_name"));
                            mSnsAccount.setAvatar(obj.optString("profile_image_url"));
                            String gender = obj.optString("gender");
                            switch (gender) {
                                case "m":
                                    mSnsAccount.setGender(1);
                                    break;
                                case "f":
                                    mSnsAccount.setGender(0);
                                    break;
                                default:
                                    mSnsAccount.setGender(null);
                            }
                        } catch (JSONException e) {
                            // If parsing fails, the profile fields stay cleared and the auth
                            // listener still calls onSuccess afterwards.
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }

        private static String safeGetMap(Map<String, String> data, String key) {
            // A missing key reads as an empty string, which falls to the default branch of each
            // gender switch.
            return data.containsKey(key) ? data.get(key) : "";
        }

        private UMAuthListener mAuthListener = new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // The verify result stores the credentials and starts the profile request, and the
                // info result fills the profile and reports success. Any other action code is
                // ignored.
                if (action == BindProcedure.KEY_ACCESS_TOKEN) {
                    DebugUtil.log("授权成功 " + platform + " " + DebugUtil.dumpMap(data));
                    fillSnsAccount(action, data);
                    fetchSnsAccountInfo();
                }

                if (action == BindProcedure.KEY_USER_INFO) {
                    DebugUtil.log("获得用户信息成功 " + DebugUtil.dumpMap(data));
                    fillSnsAccount(action, data);
                    // Success is reported only after step two, so the account carries both the
                    // token and the profile.
                    mListener.onSuccess(mSnsAccount, mExtra);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                DebugUtil.log("授权发生错误 action:" + action + ". message:" + t.getMessage());
                // An error in either step ends the flow with onFail, and nothing is retried.
                mListener.onFail();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                mListener.onCancel();
            }
        };

        /**
         * The two action codes compared in onComplete: 0 marks the verify result and 2 the profile
         * result.
         */
        private static final int KEY_ACCESS_TOKEN = 0;

        private static final int KEY_USER_INFO = 2;
    }

    /**
     * Returns null for any SnsPlatform value not listed in the switch.
     */
    private static SHARE_MEDIA convert(SnsPlatform platform) {
        SHARE_MEDIA media = null;
        switch (platform) {
            case Weixin:
                media = SHARE_MEDIA.WEIXIN;
                break;
            case QQ:
                media = SHARE_MEDIA.QQ;
                break;
            case Weibo:
                media = SHARE_MEDIA.SINA;
                break;
            case QZone:
                media = SHARE_MEDIA.QZONE;
                break;
            case WeixinTimeline:
                media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
        }
        return media;
    }
}
