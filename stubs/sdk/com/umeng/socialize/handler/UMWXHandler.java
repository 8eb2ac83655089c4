// Stand-in for the Umeng social SDK: WeChat handler giving the WeChat SDK stand-in.
package com.umeng.socialize.handler;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXApiImpl;

public class UMWXHandler {
    private final IWXAPI mApi = new WXApiImpl();

    public IWXAPI getWXApi() {
        return mApi;
    }
}
