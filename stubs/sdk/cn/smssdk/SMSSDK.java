// Stand-in for the SMS code SDK (SMSSDK): getVerificationCode answers every registered handler
// on a new thread, result -1 for an 11-digit number, else 0 with a JSON error message.
package cn.smssdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    private static final int EVENT_GET_VERIFICATION_CODE = 2;

    private static final List<EventHandler> sHandlers = new CopyOnWriteArrayList<>();

    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static void registerEventHandler(EventHandler handler) {
        sHandlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        sHandlers.remove(handler);
    }

    /**
     * Unlike SMSSDK, no SMS is sent; only an 11-digit number gives success.
     */
    public static void getVerificationCode(String country, final String phone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : sHandlers) {
                    if (phone != null && phone.matches("\\d{11}")) {
                        handler.afterEvent(EVENT_GET_VERIFICATION_CODE, -1, null);
                    } else {
                        handler.afterEvent(EVENT_GET_VERIFICATION_CODE, 0,
                                new Throwable("{\"description\":\"手机号码格式错误\"}"));
                    }
                }
            }
        }).start();
    }
}
