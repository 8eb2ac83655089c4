/*
 * Shows a feed with exactly one image, as chosen by Factory, as a single AsyncImageView.
 * addMediaView builds the view once, with playable GIFs and a download tip size read from dimens.
 * setMediaViewAction binds the first image at the full content width, with a height scaled to
 * match.
 */
package com.calranix.joker.ui.feed.info;

import android.util.Pair;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calranix.joker.model.Image;
import com.calranix.joker.model.ImageSuit;
import com.calranix.joker.ui.widget.AsyncImageView;
import com.calranix.zhuangbishenqi.R;

class NormalImageItem extends InfoItem {

    @Override
    public ViewType viewType() {
        return ViewType.NormalImage;
    }

    @Override
    protected BaseViewHolder addMediaView(ViewGroup layoutMedia) {
        AsyncImageView.Setting setting = new AsyncImageView.Setting();
        setting.autoLoad = mPresenter.autoLoadImage();
        setting.gifPlayable = true;
        // The dimension values are truncated to whole pixels by the int casts.
        setting.downloadTipSize = Pair.create((int) mContext.getResources().getDimension(R.dimen.image_download_tip_width),
                (int) mContext.getResources().getDimension(R.dimen.image_download_tip_height));
        AsyncImageView imageView = new AsyncImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setContext(mGlideContext);
        imageView.setSetting(setting);
        layoutMedia.addView(imageView);
        ViewHolder holder = new ViewHolder();
        holder.image = imageView;
        return holder;
    }

    @Override
    protected void setMediaViewAction(BaseViewHolder holder, int contentWidth) {
        AsyncImageView imageView = ViewHolder.class.cast(holder).image;
        ImageSuit imageSuit = mFeed.feed.getImages().get(0);
        Image image = imageSuit.getSmall();
        // Keeps the small image's aspect ratio; for example, width 1000 with a 400x300 image gives
        // 1000*300/400 = 750. Multiplying before dividing keeps integer precision.
        int imageHeight = contentWidth * image.getHeight() / image.getWidth();
        imageView.show(image.getUrl(), imageSuit.isGif(), Pair.create(contentWidth, imageHeight));
        // Only still images open the gallery on tap; a GIF has its listener cleared, so a listener
        // set by an earlier binding does not remain.
        if (!imageSuit.isGif()) {
            setImageAction(imageView, 0);
        } else {
            clearImageAction(imageView);
        }
    }

    private static class ViewHolder extends BaseViewHolder {
        public AsyncImageView image;
    }
}
