/*
 * Login screen offering a third-party platform login or a phone-and-code login, both run by
 * LoginPresenter. The three platform rows find their SnsPlatform through a static table keyed by
 * view id. Phone login sends a code, starts a 60-second countdown when that succeeds, then submits
 * phone and code, and onFail re-enables the button of the failed action. Leaving by the back
 * button or the back key calls cancel first, and a successful login finishes with RESULT_OK.
 */
package com.calranix.joker.ui.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calranix.joker.constants.SnsPlatform;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.presenter.user.ILoginView;
import com.calranix.joker.presenter.user.LoginPresenter;
import com.calranix.joker.ui.BaseActivity;
import com.calranix.zhuangbishenqi.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements ILoginView {

    /**
     * Static and filled once in the class initializer; each platform listener looks up its
     * platform here by the id it was attached to.
     */
    private static Map<Integer, SnsPlatform> mResPlatformMap = new HashMap<>();

    static {
        mResPlatformMap.put(R.id.layout_qq, SnsPlatform.QQ);
        mResPlatformMap.put(R.id.layout_weixin, SnsPlatform.Weixin);
        mResPlatformMap.put(R.id.layout_weibo, SnsPlatform.Weibo);
    }

    private LoginPresenter mPresenter = new LoginPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel is called before finishing, in the same order as in onBackPressed.
                mPresenter.cancel();
                finish();
            }
        });

        final int[] resIds = new int[]{R.id.layout_weixin, R.id.layout_weibo, R.id.layout_qq};
        // Each listener keeps its own resId, so each row logs in with the platform mapped to it.
        for (final int resId : resIds){
            findViewById(resId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.login(mResPlatformMap.get(resId));
                }
            });
        }

        findViewById(R.id.btn_send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                mPresenter.sendCode(EditText.class.cast(findViewById(R.id.edit_phone)).getText().toString());
            }
        });

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                // Both fields are read at tap time; the button stays disabled until success
                // finishes the activity or onFail re-enables it for "login".
                mPresenter.login(
                        EditText.class.cast(findViewById(R.id.edit_phone)).getText().toString(),
                        EditText.class.cast(findViewById(R.id.edit_code)).getText().toString());
            }
        });
    }

    @Override
    public void onBackPressed() {
        mPresenter.cancel();
        super.onBackPressed();
    }

    @Override
    public Activity activity() {
        return this;
    }

    @Override
    public void onSendCodeSuccess() {
        disableSendCode();
    }

    @Override
    public void onLoginSuccess() {
        // Only RESULT_OK is set and no data comes back, so the caller learns of success alone.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFail(ErrorMessage error, String action, Object data) {
        if(error != null)
            mPresenter.showToast(error.getMessage());

        if(action.equals("login"))
            findViewById(R.id.btn_login).setEnabled(true);
        if(action.equals("code"))
            findViewById(R.id.btn_send_code).setEnabled(true);
    }

    /**
     * 禁用发送按钮
     */
    private void disableSendCode(){
        final TextView button = TextView.class.cast(findViewById(R.id.btn_send_code));
        // Same countdown as the bind screen: 60 shows at once, the number drops by one each second
        // down to 0, and the next tick restores the label and enables the button.
        final AtomicInteger delaySecond = new AtomicInteger(60);

        button.setText(String.format("重新发送(%d)", delaySecond.get()));

        final Handler handler = new Handler();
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
}
