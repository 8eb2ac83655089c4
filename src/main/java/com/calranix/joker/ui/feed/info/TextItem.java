/*
 * Item with no media: addMediaView hides the media container and returns a plain BaseViewHolder,
 * so setMediaViewAction has nothing to bind.
 */
package com.calranix.joker.ui.feed.info;

import android.view.View;
import android.view.ViewGroup;

class TextItem extends InfoItem {

    @Override
    public ViewType viewType() {
        return ViewType.Text;
    }

    @Override
    protected BaseViewHolder addMediaView(ViewGroup layoutMedia) {
        layoutMedia.setVisibility(View.GONE);
        return new BaseViewHolder();
    }

    @Override
    protected void setMediaViewAction(BaseViewHolder holder, int contentWidth) {

    }
}
