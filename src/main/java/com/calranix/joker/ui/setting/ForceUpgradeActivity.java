/*
 * Shows a mandatory upgrade screen built from the launching intent's "content" and "url" extras.
 * The start button hands a Version holding that url to VersionService to download, and the cancel
 * button stops any download and asks AppExitService to exit the app. Back presses are ignored, so
 * the back key cannot dismiss this screen.
 */
package com.calranix.joker.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calranix.joker.service.AppExitService;
import com.calranix.joker.service.ServiceFactory;
import com.calranix.joker.service.VersionService;
import com.calranix.joker.ui.BaseActivity;
import com.calranix.joker.util.DisplayUtil;
import com.calranix.joker.util.StringUtil;
import com.calranix.zhuangbishenqi.R;

/**
 * 强制升级
 */
public class ForceUpgradeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_upgrade);

        String appName = getResources().getString(com.enle.umengshare.R.string.app_name);

        // Only url and name are set on this Version; it is final so both click listeners share the
        // same object.
        final VersionService.Version version = new VersionService.Version();
        version.url = getIntent().getStringExtra("url");
        version.name = appName + "新版本下载";
        TextView txtTip = TextView.class.cast(findViewById(R.id.txt_upgrade_tip));
        txtTip.setText(getIntent().getStringExtra("content"));

        final VersionService service = ServiceFactory.ins().getService(VersionService.class);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download is cancelled before exit is requested, so a download in progress is
                // stopped first.
                service.cancelDownload();
                AppExitService exit = ServiceFactory.ins().getService(AppExitService.class);
                exit.exit();
            }
        });

        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the launching intent carried no usable url, the user is told to restart
                // instead of a download being started.
                if(StringUtil.isEmpty(version.url)){
                    DisplayUtil.showLongToast(ForceUpgradeActivity.this.getApplication(), "下载链接无效，请尝试重新启动");
                } else {
                    service.startDownload(version);
                }
            }
        });
    }

    /**
     * Left empty without calling super, so the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
