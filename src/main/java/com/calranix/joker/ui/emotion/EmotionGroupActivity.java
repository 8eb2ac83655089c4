/*
 * Shows one emotion group as a grid and lets the user share or save a tapped emotion. A
 * GroupPresenter loads the group for the id passed in the intent. onCreate sets that id, starts
 * list() and shows a progress dialog. The presenter then calls onListDataChanged, which hides the
 * dialog, refreshes the adapter and toggles the empty view. The adapter reads count and items
 * straight from the presenter, and it loads images only while the grid is at rest, using an isIdle
 * flag set by the scroll listener. Tapping a cell opens one lazily built share dialog, whose decor
 * view tag carries the current emotion to its buttons and its show listener.
 */
package com.calranix.joker.ui.emotion;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calranix.joker.constants.SnsPlatform;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.model.Emotion;
import com.calranix.joker.presenter.IListView;
import com.calranix.joker.presenter.emotion.GroupPresenter;
import com.calranix.joker.ui.BaseActivity;
import com.calranix.joker.ui.widget.AsyncImageView;
import com.calranix.joker.ui.widget.HeaderLayout;
import com.calranix.joker.ui.widget.SquareLayout;
import com.calranix.joker.util.JokerGlideModule;
import com.calranix.joker.util.StringUtil;
import com.calranix.zhuangbishenqi.R;

public class EmotionGroupActivity extends BaseActivity implements IListView {
    /**
     * Built with this activity as its view; it holds the loaded emotions that the adapter reads
     * through count() and get().
     */
    private GroupPresenter mPresenter = new GroupPresenter(this);
    private ProgressDialog mLoadingDlg;
    private Adapter mAdapter = new Adapter();
    private View mEmptyView;
    /**
     * Null until the first tap, then reused for every emotion; the chosen emotion is kept in its
     * decor view tag.
     */
    private Dialog mShareDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emotion_group);

        // When the extra is missing or StringUtil.isEmpty accepts it, the header is left as the
        // layout defines it.
        String title = getIntent().getStringExtra("title");
        if (!StringUtil.isEmpty(title)) {
            HeaderLayout header = (HeaderLayout) findViewById(R.id.layout_header);
            header.setTitle(title);
        }

        // A missing extra yields 0; the id has to reach the presenter before list() is called
        // below.
        int id = getIntent().getIntExtra("id", 0);
        mPresenter.setId(id);

        mLoadingDlg = new ProgressDialog(this);
        mEmptyView = findViewById(R.id.layout_empty_background);
        GridView list = (GridView) findViewById(R.id.list);
        list.setAdapter(mAdapter);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Coming to rest marks the adapter idle and redraws the visible cells, so
                    // getView now calls show() on each. Any scroll or fling state makes the cells
                    // bound after it call scrolling() instead.
                    case SCROLL_STATE_IDLE:
                        mAdapter.isIdle = true;
                        mAdapter.notifyDataSetChanged();
                        break;
                    default:
                        mAdapter.isIdle = false;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The dialog is shown right after the load starts and is hidden by onListDataChanged.
        mPresenter.list();
        mLoadingDlg.show();
    }

    @Override
    protected void onDestroy() {
        // Dialogs still showing when the activity is destroyed would leak their windows, so both
        // are dismissed before super.onDestroy().
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }

        if (mLoadingDlg != null) {
            mLoadingDlg.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onListDataChanged() {
        // hide() keeps the dialog object for later use; onDestroy dismisses it.
        mLoadingDlg.hide();
        mAdapter.notifyDataSetChanged();
        if (mPresenter.count() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFail(ErrorMessage error, String action, Object extra) {

    }

    @Override
    public Activity activity() {
        return this;
    }

    private void showShareDialog(Emotion emotion) {
        if (mShareDialog == null) {
            createShareDialog();
        }
        // The tag must be set before show(), because the OnShowListener reads it to pick the image
        // to load.
        mShareDialog.getWindow().getDecorView().setTag(emotion);
        mShareDialog.show();
    }

    private void createShareDialog() {
        mShareDialog = new Dialog(this, R.style.MainDialog);
        mShareDialog.setContentView(R.layout.dialog_share_emotion);

        mShareDialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDialog.dismiss();
            }
        });

        // Declared final so the OnShowListener below can load into it each time the dialog opens.
        final AsyncImageView imageView = (AsyncImageView) mShareDialog.findViewById(R.id.img_emotion);
        imageView.setContext(JokerGlideModule.GlideContext.create(this));
        AsyncImageView.Setting setting = new AsyncImageView.Setting();
        setting.autoLoad = true;
        setting.gifPlayable = true;
        imageView.setSetting(setting);

        // Serves both share buttons; the platform comes from the button's tag set below, and the
        // emotion comes from the decor view tag.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Emotion emotion = (Emotion) mShareDialog.getWindow().getDecorView().getTag();
                mPresenter.share(emotion, (SnsPlatform) v.getTag());
            }
        };

        mShareDialog.findViewById(R.id.btn_weixin).setTag(SnsPlatform.WeixinEmotion);
        mShareDialog.findViewById(R.id.btn_qq).setTag(SnsPlatform.QQEmotion);
        mShareDialog.findViewById(R.id.btn_weixin).setOnClickListener(clickListener);
        mShareDialog.findViewById(R.id.btn_qq).setOnClickListener(clickListener);

        mShareDialog.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Emotion emotion = (Emotion) mShareDialog.getWindow().getDecorView().getTag();
                mPresenter.save(emotion);
            }
        });

        // Runs on every show, so reopening the dialog for another emotion replaces the previous
        // image.
        mShareDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Emotion emotion = (Emotion) mShareDialog.getWindow().getDecorView().getTag();
                imageView.show(emotion.getUrl(), emotion.isGif(), null);
            }
        });
    }

    private static class ViewHolder {
        public AsyncImageView image;
    }

    /**
     * Rows come straight from the presenter; getItem and getItemId return fixed values, and
     * getView fetches through mPresenter.get(position).
     */
    private class Adapter extends BaseAdapter {
        /**
         * Written by the scroll listener; it starts true so the first layout loads images.
         */
        public boolean isIdle = true;

        @Override
        public int getCount() {
            return mPresenter.count();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled cells keep their ViewHolder in the view tag, so each cell's image view is
            // built once.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = createImageView(holder);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Emotion emotion = mPresenter.get(position);
            // While idle, the cell loads its image and gets a click listener for this emotion.
            // While scrolling, only scrolling() is called, and the redraw on reaching idle
            // completes the binding.
            if (isIdle) {
                holder.image.show(emotion.getUrl(), emotion.isGif(), null);

                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showShareDialog(emotion);
                    }
                });
            } else {
                holder.image.scrolling(emotion.isGif(), null);
            }

            return convertView;
        }

        /**
         * Builds a square cell holding one image view. Grid cells never play GIFs, and autoLoad
         * follows the presenter's autoLoadImage().
         */
        private View createImageView(ViewHolder holder) {
            AsyncImageView imageView = new AsyncImageView(EmotionGroupActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            AsyncImageView.Setting setting = new AsyncImageView.Setting();
            setting.autoLoad = mPresenter.autoLoadImage();
            setting.gifPlayable = false;
            setting.downloadTipSize = null;
            imageView.setContext(JokerGlideModule.GlideContext.create(EmotionGroupActivity.this));
            imageView.setSetting(setting);
            imageView.setBackgroundResource(android.R.color.white);

            holder.image = imageView;
            SquareLayout layout = new SquareLayout(EmotionGroupActivity.this);
            layout.addView(imageView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            return layout;
        }
    }
}
