/*
 * Collects feedback text and a phone number and hands them to FeedbackApiStore. It does not wait
 * for the request's outcome: it thanks the user with a toast and finishes right away, while empty
 * content only shows a reminder toast.
 */
package com.calranix.joker.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calranix.joker.data.api.user.FeedbackApiStore;
import com.calranix.joker.ui.BaseActivity;
import com.calranix.joker.util.DisplayUtil;
import com.calranix.joker.util.StringUtil;
import com.calranix.zhuangbishenqi.R;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);



        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = EditText.class.cast(findViewById(R.id.edit_content)).getText().toString();
                String phone = EditText.class.cast(findViewById(R.id.edit_phone)).getText().toString();

                // Only the content is required; the phone may be empty. The button is disabled
                // first so further taps do not send again before finish takes effect.
                if(!StringUtil.isEmpty(content)){
                    v.setEnabled(false);
                    new FeedbackApiStore().setContent(content).setPhone(phone).request();

                    // The thank-you toast and finish follow request() at once, whatever the
                    // outcome of the request.
                    String name = getResources().getString(com.enle.umengshare.R.string.app_name);
                    DisplayUtil.showShortToast(FeedbackActivity.this, name+"已经收到您的反馈，我们每会更加努力");
                    finish();
                } else {
                    DisplayUtil.showLongToast(FeedbackActivity.this, "请填写要反馈的内容吧");
                }
            }
        });
    }
}
