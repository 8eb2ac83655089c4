// Stand-in for the WeChat SDK: message with a media object and thumbnail.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public WXEmojiObject mediaObject;
    public byte[] thumbData;

    public WXMediaMessage(WXEmojiObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
