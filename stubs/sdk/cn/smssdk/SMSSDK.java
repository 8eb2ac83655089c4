// Stand-in for the SMS code SDK (SMSSDK): getVerificationCode answers the last registered handler
// on a new thread, result -1 for an 11-digit number, else 0 with a JSON error message.
package cn.smssdk;

import android.content.Context;

public class SMSSDK {
    private static final int EVENT_GET_VERIFICATION_CODE = 2;

    private static EventHandler sHandler;

    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static void registerEventHandler(EventHandler handler) {
        sHandler = handler;
    }

    public static void getVerificationCode(String country, final String phone) {
        final EventHandler handler = sHandler;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (phone != null && phone.matches("\\d{11}")) {
                    handler.afterEvent(EVENT_GET_VERIFICATION_CODE, -1, null);
                } else {
                    handler.afterEvent(EVENT_GET_VERIFICATION_CODE, 0,
                            new Throwable("{\"description\":\"手机号码格式错误\"}"));
                }
            }
        }).start();
    }
}
