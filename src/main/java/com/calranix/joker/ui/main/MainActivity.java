/*
 * Hosts the app's three tabs and swaps the matching fragment into the content area when a tab
 * button is tapped. initView pairs each fragment with a button id and a tag in mItems, stores each
 * Item on its button as the view tag, and sends every button click through onClick to switchTo,
 * which marks the chosen button selected and replaces the content fragment. After the home tab is
 * shown it asks for storage write permission on Android 6.0 and above, and creates the image
 * folder once that is granted.
 */
package com.calranix.joker.ui.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.calranix.joker.JokerApplication;
import com.calranix.joker.constants.Constants;
import com.calranix.joker.ui.BaseActivity;
import com.calranix.joker.ui.emotion.EmotionGroupListFragment;
import com.calranix.joker.ui.feed.HomeFragment;
import com.calranix.joker.ui.user.MeFragment;
import com.calranix.joker.util.DisplayUtil;
import com.calranix.zhuangbishenqi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 主页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Binds one tab's fragment to its button id and tag; initView fills in view with the button
     * found by btnId and sets the Item itself as that button's tag.
     */
    private class Item
    {
        public Fragment fragment = null; // 页面
        public int btnId = 0; // 按钮
        public String tag = ""; // 标签
        public View view = null;

        public Item(Fragment fragment, int btnId, String tag){
            this.fragment = fragment;
            this.btnId = btnId;
            this.tag = tag;
        }
    }

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; only
     * this code leads to folder creation.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;

    private FragmentManager mFragmentManager;
    private List<Item> mItems = new ArrayList<Item>();

    /**
     * Time in milliseconds of the last back press that showed the exit prompt; it starts at 0, so
     * the first press always prompts instead of finishing.
     */
    private long mBackPressTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setSelfStat(true);

        initView();
    }

    /**
     * 申请权限回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only the first result is checked because exactly one permission is requested; an
                // empty result array leaves the folder uncreated.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new File(Constants.IMAGE_FOLDER).mkdirs();
                }
                break;
        }
    }

    /**
     * 点击监听
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Every button set up in initView carries its Item as its tag, so the tag string recovered
        // here picks the tab to show.
        String tag = Item.class.cast(v.getTag()).tag;
        switchTo(tag);
    }

    @Override
    public void onBackPressed() {
        long curr = new Date().getTime();
        // Example: a press at 10000 ms after one at 8000 ms gives 2000 < 3000 and finishes; a
        // press at 12000 ms after 8000 ms only resets the timer and prompts again.
        if(curr - mBackPressTime < 3000){
            finish(); // 两次按返回，退出应用
        } else {
            mBackPressTime = curr;
            DisplayUtil.showShortToast(this, "再次点击退出应用");
        }
    }

    /**
     * 切换至
     * @param tag
     */
    public void switchTo(String tag){
        Item selectedItem = null;
        // Visits every item so that all buttons are updated: the match is selected and the rest
        // deselected. An unknown tag deselects all and opens nothing; if tags repeat, the last
        // match wins.
        for (Item item : mItems)
            if(item.tag.equals(tag)){
                selectedItem = item;
                item.view.setSelected(true);
            } else {
                item.view.setSelected(false);
            }

        if(selectedItem != null)
            openFragment(selectedItem.fragment, selectedItem.tag);
    }

    /**
     * 初始化界面
     */
    private void initView(){
        // The three fragment instances are created once here and reused each time their tab is
        // switched to.
        mFragmentManager = getSupportFragmentManager();
        mItems.add(new Item(new HomeFragment(), R.id.btn_feed, "feed"));
        mItems.add(new Item(new EmotionGroupListFragment(), R.id.btn_home, "home"));
        mItems.add(new Item(new MeFragment(), R.id.btn_me, "me"));

        // Tags and listeners must be attached before the programmatic click below, because that
        // click runs through onClick and switchTo, which read item.view.
        for (Item item : mItems){
            item.view = findViewById(item.btnId);
            item.view.setTag(item);
            item.view.setOnClickListener(this);
        }

        // 默认显示home页
        findViewById(R.id.btn_home).callOnClick();

        // 申请权限
        permission();
    }

    /**
     * 判断权限
     */
    @TargetApi(Build.VERSION_CODES.N_MR1)
    private void permission(){
        // 6.0以后需要申请权限
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            // 延时请求
            JokerApplication.getApplication().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Deferred through the application object with the delay argument, so the
                    // permission request comes after the first tab is on screen.
                    requestPermission();
                }
            },2000);
        }
    }

    /**
     * 请求权限
     */
    @TargetApi(Build.VERSION_CODES.N_MR1)
    private void requestPermission(){
        // Returns early when the permission is already granted, so later launches show no dialog.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return; // 已授权

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // 简单提示，暂不实现
        }
        else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * 打开页面
     * @param fragment
     * @param tag
     */
    private void openFragment(Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // replace removes the fragment now in the content container and adds this one under the
        // given tag, and the swap is recorded on the back stack before commit.
        fragmentTransaction.replace(R.id.txt_content, fragment, tag);

        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
