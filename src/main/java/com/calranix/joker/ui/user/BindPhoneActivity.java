/*
 * Binds a phone number to the account in two steps through BindPhonePresenter: sending a
 * verification code, then submitting the phone and the code. Each button disables itself when
 * tapped, and onFail re-enables the one for the failed action. A successful send starts a
 * 60-second countdown on the send button, and a successful bind returns the entered number to the
 * caller as the "phone" extra with RESULT_OK.
 */
package com.calranix.joker.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.presenter.user.BindPhonePresenter;
import com.calranix.joker.presenter.user.IBindPhoneView;
import com.calranix.joker.ui.BaseActivity;
import com.calranix.zhuangbishenqi.R;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 绑定手机号码
 */
public class BindPhoneActivity extends BaseActivity implements IBindPhoneView {

    private BindPhonePresenter mPresenter = new BindPhonePresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);

        final EditText phone = (EditText) findViewById(R.id.edit_phone);
        final EditText code = (EditText) findViewById(R.id.edit_code);

        findViewById(R.id.btn_send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                mPresenter.sendCode(phone.getText().toString());
            }
        });

        findViewById(R.id.btn_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                mPresenter.bind(phone.getText().toString(), code.getText().toString());
            }
        });
    }

    /**
     * 禁用发送按钮
     */
    private void disableSendCode(){
        final TextView button = TextView.class.cast(findViewById(R.id.btn_send_code));
        // Counter shared with the repeating Runnable; AtomicInteger gives a final reference whose
        // value the anonymous class can change.
        final AtomicInteger delaySecond = new AtomicInteger(60);

        button.setText(String.format("重新发送(%d)", delaySecond.get()));

        final Handler handler = new Handler();
        // Each tick runs one second after the last on this thread's looper. The label shows 60,
        // 59, … down to 0, and the tick after 0 restores the text and enables the button, about 61
        // seconds after the send.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(delaySecond.get() == 0){
                    button.setText("发送验证码");
                    button.setEnabled(true);
                } else {
                    button.setText(String.format("重新发送(%d)", delaySecond.decrementAndGet()));
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    @Override
    public void onBindSuccess() {
        Intent intent = new Intent();
        // Reads the field's current text, so a number edited after the code was sent is the one
        // returned.
        intent.putExtra("phone", EditText.class.cast(findViewById(R.id.edit_phone)).getText().toString());
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void onSendCodeSuccess() {
        disableSendCode();
    }

    @Override
    public void onFail(ErrorMessage error, String action, Object data) {
        if(error != null)
            mPresenter.showToast(error.getMessage());

        // Only the button of the failing action, "code" or "bind", is re-enabled.
        if(action.equals("code"))
            findViewById(R.id.btn_send_code).setEnabled(true);
        if(action.equals("bind"))
            findViewById(R.id.btn_bind).setEnabled(true);
    }

    @Override
    public Activity activity() {
        return this;
    }
}
