/*
 * A feed image that loads a remote picture through Glide, either at once or only after the user
 * taps a download tip, with separate handling for GIFs. show and scrolling reset the view, then
 * pick a path from the Setting. enterState moves through pre-load, loading and loaded, and each
 * Glide listener moves on to loaded once its image arrives. setSetting and setContext must be
 * called before show or scrolling, since both read mSetting and loading reads mGlideContext.
 */
package com.calranix.joker.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calranix.joker.util.JokerGlideModule;
import com.calranix.zhuangbishenqi.R;

import java.lang.reflect.Field;

/**
 * Feed 图片封装，xml 设置属性，Java 动态设置
 */
public class AsyncImageView extends FrameLayout {
    private static final int STATE_NONE = 0;
    private static final int STATE_PRE_LOAD = 1;
    private static final int STATE_LOADING = 2;
    private static final int STATE_LOADED = 5;

    /**
     * Shared by all instances, where 0 means not yet resolved; getImageDefaultBackground fills it
     * from the imageBackground color resource on first use.
     */
    private static int imgDefaultBackground;

    private String mUrl;
    private boolean mIsGif;
    private Pair<Integer, Integer> mImageSize;
    /**
     * Gates enterState and tells setOnClickListener whether to hold a listener back.
     */
    private int mState = STATE_NONE;

    private Setting mSetting;
    private JokerGlideModule.GlideContext mGlideContext;

    private ImageView imgMain;
    private View viewLoading;
    private View btnGifPlay;
    private View lblGif;
    private View viewDownloadTip;

    /**
     * The caller's click listener, held while the download tip owns clicks and installed when
     * loading starts.
     */
    private View.OnClickListener mUserClickListener;

    public AsyncImageView(Context context) {
        super(context);
        initView(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView);
        int scaleType = typedArray.getInt(R.styleable.AsyncImageView_android_scaleType, 1);
        // imageBackground may be a color resource or a literal color. MIN_VALUE marks it as not a
        // reference, so the literal color is read next, falling back to the shared default.
        int bg = typedArray.getResourceId(R.styleable.AsyncImageView_imageBackground, Integer.MIN_VALUE);
        if (bg == Integer.MIN_VALUE) {
            bg = typedArray.getColor(R.styleable.AsyncImageView_imageBackground, getImageDefaultBackground());
        } else {
            bg = getResources().getColor(bg);
        }
        typedArray.recycle();

        // 按 ScaleType 内部的 nativeInt 值匹配 xml 中设置的缩放类型
        try {
            // Finds the ScaleType whose private nativeInt, read by reflection, equals the xml
            // scaleType value, and builds the view with it; the loop stops at the first match.
            for (ImageView.ScaleType type : ImageView.ScaleType.values()) {
                Field field = ImageView.ScaleType.class.getDeclaredField("nativeInt");
                field.setAccessible(true);
                int nativeInt = field.getInt(type);
                if (scaleType == nativeInt) {
                    initView(context, type, bg);
                    break;
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    private int getImageDefaultBackground() {
        if (imgDefaultBackground == 0) {
            imgDefaultBackground = getResources().getColor(R.color.imageBackground);
        }

        return imgDefaultBackground;
    }

    private void initView(Context context) {
        initView(context, ImageView.ScaleType.FIT_XY, getImageDefaultBackground());
    }

    private void initView(Context context, ImageView.ScaleType scaleType, int bg) {
        View root = LayoutInflater.from(context).inflate(R.layout.widget_async_imageview, this);
        imgMain = (ImageView) root.findViewById(R.id.img_main);
        viewLoading = root.findViewById(R.id.img_loading);
        btnGifPlay = root.findViewById(R.id.img_gif_play);
        lblGif = root.findViewById(R.id.img_gif);
        viewDownloadTip = root.findViewById(R.id.layout_download_tip);

        imgMain.setScaleType(scaleType);

        // When bg equals the shared default, no background is set here and img_main keeps the one
        // from its layout.
        if (bg != getImageDefaultBackground())
            imgMain.setBackgroundColor(bg);
    }

    public void setBackground(int bg) {
        imgMain.setBackgroundColor(bg);
    }

    public void setBackgroundResource(int bg) {
        imgMain.setBackgroundResource(bg);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        imgMain.setScaleType(scaleType);
    }

    public void setSetting(Setting setting) {
        this.mSetting = setting;
    }

    public void setContext(JokerGlideModule.GlideContext context) {
        this.mGlideContext = context;
    }

    /**
     * Lists reuse this view, so show and scrolling call this first. Setting mState to NONE makes
     * the next enterState run even for the state the view was already in. Clearing
     * mUserClickListener means a caller's listener must be set after show or scrolling.
     */
    private void reset() {
        this.mUrl = "";
        this.mIsGif = false;
        this.mImageSize = null;
        this.mState = STATE_NONE;
        this.mUserClickListener = null;

        viewDownloadTip.setVisibility(GONE);
        viewLoading.setVisibility(GONE);
        btnGifPlay.setVisibility(GONE);
        lblGif.setVisibility(GONE);
        imgMain.setImageDrawable(null);
    }

    private void enterState(int newState) {
        if (mState != newState) {
            mState = newState;
            switch (mState) {
                case STATE_PRE_LOAD:
                    enterStatePreLoad();
                    break;
                case STATE_LOADING:
                    enterStateBitmapLoading();
                    break;
                case STATE_LOADED:
                    enterStateLoaded();
                    break;
            }
        }
    }

    /**
     * ListView, GridLayout 滚动停止的时候调用
     */
    public void show(String url, boolean isGif, Pair<Integer, Integer> imageSize) {
        reset();

        this.mUrl = url;
        this.mIsGif = isGif;
        this.mImageSize = imageSize;

        // With autoLoad the request starts now; otherwise the tip is shown and loading waits for a
        // tap.
        if (mSetting.autoLoad) {
            enterState(STATE_LOADING);
        } else {
            enterState(STATE_PRE_LOAD);
        }
    }

    /**
     * ListView, GridLayout 滚动过程中调用
     */
    public void scrolling(boolean isGif, Pair<Integer, Integer> size) {
        reset();

        this.mIsGif = isGif;
        this.mImageSize = size;

        // No request is made while scrolling and mUrl stays empty. With autoLoad the view only
        // takes its final size and shows the GIF play icon or the spinner as a placeholder.
        if (mSetting.autoLoad) {
            resize(mImageSize);
            if (mIsGif) {
                btnGifPlay.setVisibility(VISIBLE);
            } else {
                viewLoading.setVisibility(VISIBLE);
            }
        } else {
            enterState(STATE_PRE_LOAD);
        }
    }

    /**
     * size.first is the width and size.second the height in pixels, and null keeps the current
     * size. For example, (300, 200) makes the view 300 wide and 200 high. getLayoutParams must
     * already be non-null.
     */
    private void resize(Pair<Integer, Integer> size) {
        if (size != null) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.width = size.first;
            lp.height = size.second;
            setLayoutParams(lp);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // While the tip is up or nothing has been shown yet, the tip's own listener keeps the
        // click. The caller's listener is stored instead, and enterStateBitmapLoading installs it.
        if (mState == STATE_PRE_LOAD || mState == STATE_NONE) {
            mUserClickListener = l;
        } else {
            super.setOnClickListener(l);
        }
    }

    private void enterStatePreLoad() {
        viewDownloadTip.setVisibility(VISIBLE);
        resize(mSetting.downloadTipSize);
        // Goes through super so the tip's listener is not stored as the caller's; a tap hides the
        // tip and starts loading.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewDownloadTip.setVisibility(GONE);
                enterState(STATE_LOADING);
            }
        });
    }

    private void enterStateBitmapLoading() {
        // Replaces the tip size set in pre-load with the real image size.
        resize(mImageSize);

        if (mIsGif) {
            btnGifPlay.setVisibility(VISIBLE);
        } else {
            viewLoading.setVisibility(VISIBLE);
        }

        if (mUserClickListener != null) {
            super.setOnClickListener(mUserClickListener);
        }

        // A playable GIF loads animated, and a GIF that may not play loads as a still bitmap
        // marked with the GIF label. Any other image loads as a plain bitmap.
        if (mIsGif) {
            if (mSetting.gifPlayable) {
                // DiskCacheStrategy.SOURCE keeps the downloaded source data in Glide's disk cache.
                mGlideContext.with()
                        .load(mUrl)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .listener(new RequestListener<String, GifDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                btnGifPlay.setVisibility(GONE);
                                enterState(STATE_LOADED);
                                // Returning false lets Glide go on and set the result into imgMain
                                // itself; the bitmap listeners below do the same.
                                return false;
                            }
                        })
                        .into(imgMain);
            } else {
                mGlideContext.with()
                        .load(mUrl)
                        .asBitmap()
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                btnGifPlay.setVisibility(GONE);
                                // The label tells the user that the still picture is a GIF shown
                                // without animation.
                                lblGif.setVisibility(VISIBLE);
                                enterState(STATE_LOADED);
                                return false;
                            }
                        })
                        .into(imgMain);
            }
        } else {
            mGlideContext.with()
                    .load(mUrl)
                    .asBitmap()
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            viewLoading.setVisibility(GONE);
                            enterState(STATE_LOADED);
                            return false;
                        }
                    })
                    .into(imgMain);
        }
    }

    private void enterStateLoaded() {
    }

    /**
     * Options the caller sets: autoLoad skips the download tip, gifPlayable decides whether GIFs
     * animate, and downloadTipSize is the width and height used while the tip is shown.
     */
    public static class Setting {
        public boolean autoLoad;
        public boolean gifPlayable;
        public Pair<Integer, Integer> downloadTipSize;
    }

}
