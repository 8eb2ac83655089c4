package com.calranix.joker.constants;

/**
 * Account and share targets; WeixinEmotion and QQEmotion share an emotion image as a sticker.
 */
public enum SnsPlatform {
    /**
     * Unknown is the platform of a new or cleared SnsAccount.
     */
    Unknown, Phone, Weixin, WeixinTimeline, QQ, QZone, Weibo, WeixinEmotion, QQEmotion
}
