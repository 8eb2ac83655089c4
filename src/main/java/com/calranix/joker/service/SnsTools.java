/*
 * Maps between the app's SnsPlatform enum, the share SDK's SHARE_MEDIA and the analytics UMedia
 * type for five platforms. SnsShareService uses the first method to target a share and the other
 * two to report results.
 */
package com.calranix.joker.service;

import com.umeng.analytics.social.UMPlatformData;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.calranix.joker.constants.SnsPlatform;

public class SnsTools {
    /**
     * Returns null for any SnsPlatform without a case here, such as Unknown or the WeixinEmotion
     * and QQEmotion tags used by the emotion window. A null argument throws NullPointerException
     * from the switch.
     */
    public static SHARE_MEDIA convert(SnsPlatform platform) {
        SHARE_MEDIA share_media = null;
        switch (platform) {
            case WeixinTimeline:
                share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case Weixin:
                share_media = SHARE_MEDIA.WEIXIN;
                break;
            case QQ:
                share_media = SHARE_MEDIA.QQ;
                break;
            case QZone:
                share_media = SHARE_MEDIA.QZONE;
                break;
            case Weibo:
                share_media = SHARE_MEDIA.SINA;
                break;
        }
        return share_media;
    }

    /**
     * Inverse of the method above for the same five pairs; every other SHARE_MEDIA becomes Unknown
     * rather than null.
     */
    public static SnsPlatform convert(SHARE_MEDIA share_media) {
        SnsPlatform platform = SnsPlatform.Unknown;
        switch (share_media) {
            case WEIXIN_CIRCLE:
                platform = SnsPlatform.WeixinTimeline;
                break;
            case WEIXIN:
                platform = SnsPlatform.Weixin;
                break;
            case QQ:
                platform = SnsPlatform.QQ;
                break;
            case QZONE:
                platform = SnsPlatform.QZone;
                break;
            case SINA:
                platform = SnsPlatform.Weibo;
                break;
        }
        return platform;
    }

    public static UMPlatformData.UMedia convertToUMedia(SHARE_MEDIA share_media) {
        // Starts from RENREN, so any SHARE_MEDIA outside the five cases is logged as RENREN; note
        // that WEIXIN maps to WEIXIN_FRIENDS.
        UMPlatformData.UMedia umedia = UMPlatformData.UMedia.RENREN;
        switch (share_media) {
            case WEIXIN:
                umedia = UMPlatformData.UMedia.WEIXIN_FRIENDS;
                break;
            case WEIXIN_CIRCLE:
                umedia = UMPlatformData.UMedia.WEIXIN_CIRCLE;
                break;
            case QQ:
                umedia = UMPlatformData.UMedia.TENCENT_QQ;
                break;
            case QZONE:
                umedia = UMPlatformData.UMedia.TENCENT_QZONE;
                break;
            case SINA:
                umedia = UMPlatformData.UMedia.SINA_WEIBO;
                break;
        }
        return umedia;
    }
}
