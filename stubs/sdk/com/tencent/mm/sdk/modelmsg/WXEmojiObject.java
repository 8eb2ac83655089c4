// Stand-in for the WeChat SDK: emoji media object.
package com.tencent.mm.sdk.modelmsg;

public class WXEmojiObject {
    public String emojiPath;
}
