/*
 * Shows a popup that previews an emotion image and lets the user share it to WeChat or QQ, or save
 * it, with an ad area. The constructor builds the view once and routes button taps to the
 * GroupPresenter. show(Emotion) sets the emotion that those handlers read at tap time, so it must
 * be called before any button is used.
 */
package com.calranix.joker.ui.emotion;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calranix.ad.AdView;
import com.calranix.joker.constants.SnsPlatform;
import com.calranix.joker.model.Emotion;
import com.calranix.joker.presenter.emotion.GroupPresenter;
import com.calranix.joker.ui.BaseActivity;
import com.calranix.joker.ui.widget.AsyncImageView;
import com.calranix.joker.util.JokerGlideModule;
import com.calranix.zhuangbishenqi.R;

class EmotionShareWindow extends PopupWindow {
    private Activity mActivity;
    private Emotion mEmotion;
    private AsyncImageView mImageView;
    private ViewGroup mAdLayout;

    EmotionShareWindow(BaseActivity activity, final GroupPresenter presenter) {
        super(activity);
        mActivity = activity;
        ViewGroup view = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.dialog_share_emotion, null);
        // The content view is inflated without a parent, so its size comes from the width and
        // height set below: full width and content height.
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(android.R.style.Animation_Dialog);
        setOutsideTouchable(true);
        // A non-null background lets the popup close on outside touches on older Android versions.
        setBackgroundDrawable(new BitmapDrawable());

        mImageView = (AsyncImageView) view.findViewById(R.id.img_emotion);

        // Images load through a Glide context tied to the activity; autoLoad and gifPlayable let
        // animated emotions play in the preview.
        mImageView.setContext(JokerGlideModule.GlideContext.create(activity));
        AsyncImageView.Setting setting = new AsyncImageView.Setting();
        setting.autoLoad = true;
        setting.gifPlayable = true;
        mImageView.setSetting(setting);

        mAdLayout = (ViewGroup) view.findViewById(R.id.layout_ad);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The platform comes from the tapped view's tag, so only views tagged below may
                // use this listener.
                presenter.share(mEmotion, (SnsPlatform) v.getTag());
            }
        };

        view.findViewById(R.id.btn_weixin).setTag(SnsPlatform.WeixinEmotion);
        view.findViewById(R.id.btn_qq).setTag(SnsPlatform.QQEmotion);

        view.findViewById(R.id.btn_weixin).setOnClickListener(clickListener);
        view.findViewById(R.id.btn_qq).setOnClickListener(clickListener);

        view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.save(mEmotion);
            }
        });
    }

    /**
     * Only updates the content; showing the popup is left to the caller. A new AdView is built on
     * every call. The ad area is replaced only when that AdView yields a view, otherwise the
     * previous ad stays.
     */
    public void show(Emotion emotion) {
        this.mEmotion = emotion;
        mImageView.show(emotion.getUrl(), emotion.isGif(), null);

        AdView adView = new AdView(mActivity, "YOUR_AD_PLACE_ID");
        if (adView.getView() != null) {
            mAdLayout.removeAllViews();
            mAdLayout.addView(adView.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
