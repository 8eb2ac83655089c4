/*
 * Item for the HeadImage view type with empty media hooks: addMediaView returns no holder and
 * setMediaViewAction does nothing.
 */
package com.calranix.joker.ui.feed.info;

import android.view.ViewGroup;

public class HeadImageItem extends InfoItem {

    @Override
    public ViewType viewType() {
        return ViewType.HeadImage;
    }

    @Override
    protected void setMediaViewAction(BaseViewHolder holder, int contentWidth) {

    }

    @Override
    protected BaseViewHolder addMediaView(ViewGroup layoutMedia) {
        return null;
    }

}
