/*
 * Lets the user edit a name prefilled from the intent's "name" extra and passes it to
 * UpdateNamePresenter on OK. On success it returns RESULT_OK to the caller and closes; on failure
 * it shows the error message and re-enables the button.
 */
package com.calranix.joker.ui.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.presenter.user.IUpdateNameView;
import com.calranix.joker.presenter.user.UpdateNamePresenter;
import com.calranix.joker.ui.BaseActivity;
import com.calranix.zhuangbishenqi.R;

public class UpdateNameActivity extends BaseActivity implements IUpdateNameView {
    private UpdateNamePresenter mPresenter = new UpdateNamePresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_name);

        final EditText editName = (EditText) findViewById(R.id.edit_name);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first stops repeat taps from sending the same save twice,
                // and onFail turns it back on for the "save" action.
                v.setEnabled(false);
                String name = editName.getText().toString();
                mPresenter.save(name);
            }
        });

        editName.setText(getIntent().getStringExtra("name"));
    }

    @Override
    public Activity activity() {
        return this;
    }

    @Override
    public void onSuccess() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onFail(ErrorMessage error, String action, Object data) {
        if (error != null) {
            Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // action must be non-null here; any other action leaves the button as it is.
        if (action.equals("save")) {
            findViewById(R.id.btn_ok).setEnabled(true);
        }
    }
}
