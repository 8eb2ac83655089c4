/*
 * Asks the SMSSDK library to send a verification code to the phone set by the caller and reports
 * the outcome on the UI thread. execute initialises the SDK, registers a single-use EventHandler
 * and only then requests the code, so the handler is in place before any answer can arrive. A
 * result of 0 becomes onError with a message taken from the SDK's error JSON. A result of -1
 * becomes onComplete, and any other result notifies nothing.
 */
package com.calranix.joker.interactor.user;

import android.util.Log;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.calranix.joker.JokerApplication;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPhoneCodeUseCase extends UseCase {

    private String phone;

    public RequestPhoneCodeUseCase() {

    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public void execute() {
        // Initialised again on every execute, just before the handler is registered.
        SMSSDK.initSDK(
                JokerApplication.getApplication(),
                "YOUR_SMSSDK_APP_KEY",
                "YOUR_SMSSDK_APP_SECRET");

        final EventHandler eh = new EventHandler() {

            @Override
            public void afterEvent(int event, int result, Object data) {
                // One answer per request: the handler leaves the SDK once it has its result.
                SMSSDK.unregisterEventHandler(this);
                if (result == 0) {
                    // Kept only when parsing throws. Once the JSON parses, message becomes
                    // description, or detail when description is empty, even if both are empty.
                    String message = "发送失败";
                    try {
                        // The SDK reports failures as a JSON text in the throwable's message
                        JSONObject object = new JSONObject(((Throwable)data).getMessage());
                        message = object.optString("description");
                        if (StringUtil.isEmpty(message)) {
                            message = object.optString("detail");
                        }
                        Log.e("joker", ((Throwable) data).getMessage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    final String tip = message;

                    // Subscriber callbacks are posted through runOnUiThread so they run on the UI
                    // thread, whatever thread afterEvent is called on.
                    JokerApplication.getApplication().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSubscriber.onError(new ErrorMessage(-1, tip), RequestPhoneCodeUseCase.this);
                        }
                    });
                }

                if (result == -1) {
                    JokerApplication.getApplication().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSubscriber.onComplete(RequestPhoneCodeUseCase.this);
                        }
                    });
                }

            }

        };

        // A new handler is registered on every execute and unregistered when its answer comes.
        SMSSDK.registerEventHandler(eh);
        SMSSDK.getVerificationCode("86", phone);
    }
}
