// Stand-in for the Umeng social SDK: open() shows a plain list dialog of the display list and
// hands the choice to the board listener; share() records itself and reports onResult on the
// main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private static ShareAction sLastShared;

    private final Activity mActivity;
    private SHARE_MEDIA[] mDisplayList;
    private ShareBoardlistener mBoardListener;
    private UMShareListener mCallback;
    private SHARE_MEDIA mPlatform;
    private String mText;
    private UMImage mMedia;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        mDisplayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        mBoardListener = listener;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        mCallback = callback;
        return this;
    }

    public ShareAction setListenerList(UMShareListener... listeners) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    /**
     * Title and, below, link are ignored here; the Umeng SDK adds both to the shared content.
     */
    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        mMedia = media;
        return this;
    }

    public void open() {
        String[] names = new String[mDisplayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = mDisplayList[i].name();
        }
        // A plain list of enum names, not the Umeng SDK's share board panel.
        new AlertDialog.Builder(mActivity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SHARE_MEDIA media = mDisplayList[which];
                mBoardListener.onclick(new SnsPlatform(media), media);
            }
        }).show();
    }

    /**
     * Sends nothing and reports only success, where the Umeng SDK shares through the platform and
     * may report an error or cancel.
     */
    public void share() {
        sLastShared = this;
        if (mCallback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onResult(mPlatform);
                }
            });
        }
    }

    /** Test hook: the last ShareAction whose share() ran. */
    public static ShareAction getLastShared() {
        return sLastShared;
    }

    public SHARE_MEDIA getPlatform() {
        return mPlatform;
    }

    public String getText() {
        return mText;
    }

    public UMImage getMedia() {
        return mMedia;
    }
}
