/*
 * Shows feeds that have several images as a three-column grid with 3dp spacing. addMediaView
 * creates the grid once inside the media container. setMediaViewAction rebuilds the grid on each
 * bind, adding one AsyncImageView per image with its small URL. All the image views share one
 * Setting, and each one opens the gallery at its own index.
 */
package com.calranix.joker.ui.feed.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calranix.joker.model.ImageSuit;
import com.calranix.joker.ui.widget.AsyncImageView;
import com.calranix.joker.ui.widget.SquaresGridLayout;
import com.calranix.joker.util.DisplayUtil;

public class MultiImageItem extends InfoItem {

    @Override
    public ViewType viewType() {
        return ViewType.MultiImage;
    }

    @Override
    protected BaseViewHolder addMediaView(ViewGroup layoutMedia) {
        SquaresGridLayout gridLayout = new SquaresGridLayout(mContext);
        gridLayout.setColumnCount(3);
        gridLayout.setHorizontalSpacing(DisplayUtil.dip2px(mContext, 3));
        gridLayout.setVerticalSpacing(DisplayUtil.dip2px(mContext, 3));
        layoutMedia.addView(gridLayout);
        ViewHolder holder = new ViewHolder();
        holder.images = gridLayout;
        return holder;
    }

    @Override
    protected void setMediaViewAction(BaseViewHolder holder, int contentWidth) {
        ViewHolder viewHolder = (ViewHolder) holder;
        initGridLayout(viewHolder.layoutMedia, contentWidth, viewHolder.images);
    }

    private void initGridLayout(View parent, int parentWidth, SquaresGridLayout layout) {
        // Called before any image is added, then given the parent and its width on every bind.
        layout.reset();
        layout.setParent(parent);
        layout.setParentWidth(parentWidth);

        AsyncImageView.Setting setting = new AsyncImageView.Setting();
        setting.autoLoad = mPresenter.autoLoadImage();
        // GIFs don't play in grid thumbnails, and no download tip size is given; only autoLoad
        // follows the presenter.
        setting.gifPlayable = false;
        setting.downloadTipSize = null;
        for (int i = 0; i < mFeed.feed.getImages().size(); ++i) {
            ImageSuit imageSuit = mFeed.feed.getImages().get(i);
            AsyncImageView imageView = new AsyncImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setContext(mGlideContext);
            imageView.setSetting(setting);
            layout.addView(imageView);
            imageView.show(imageSuit.getSmall().getUrl(), imageSuit.isGif(), null);
            // The loop index i becomes the gallery's start position when this thumbnail is tapped.
            setImageAction(imageView, i);
        }
    }

    private static class ViewHolder extends BaseViewHolder {
        public SquaresGridLayout images;
    }
}
