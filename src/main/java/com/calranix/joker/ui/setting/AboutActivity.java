/*
 * About page. It inflates its layout and fills in the app name and "v" followed by the versionName
 * from the package manager.
 */
package com.calranix.joker.ui.setting;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.calranix.joker.ui.BaseActivity;
import com.calranix.zhuangbishenqi.R;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // TextView.class.cast throws ClassCastException if the view is not a TextView. The name
        // comes from a different R class than the layout does.
        TextView.class.cast(findViewById(R.id.txt_app_name)).setText(com.enle.umengshare.R.string.app_name);
        try {
            // For example, a versionName of "1.2.0" shows as "v1.2.0". If the lookup fails, the
            // error is only logged and the label keeps its layout text.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            TextView.class.cast(findViewById(R.id.txt_version)).setText("v" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
