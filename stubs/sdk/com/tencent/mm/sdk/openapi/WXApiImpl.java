// Stand-in for the WeChat SDK: keeps the last request sent and answers true.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXApiImpl implements IWXAPI {
    private static SendMessageToWX.Req sLastReq;

    @Override
    public boolean sendReq(SendMessageToWX.Req req) {
        // Unlike the SDK, nothing reaches WeChat.
        sLastReq = req;
        return true;
    }

    /** Test hook: the last request any instance sent. */
    public static SendMessageToWX.Req getLastReq() {
        return sLastReq;
    }
}
