/*
 * Holds the shared child views of one feed row. InfoItem.createView fills it and stores it as the
 * root's tag. Subclasses in MultiImageItem and NormalImageItem add fields for their media views.
 */
package com.calranix.joker.ui.feed.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calranix.joker.ui.widget.ActionButton;

class BaseViewHolder {
    public View layoutMedia = null;
    public ImageView imgPublisherAvatar = null;
    public TextView txtPublisherName = null;
    public TextView txtContent = null;
    public ViewGroup layoutTag = null;
    public View layoutTopComment = null;
    public ViewGroup layoutComment = null;
    public ActionButton btnLike = null;
    public ActionButton btnFav = null;
    public ActionButton btnComment = null;
    public View btnShare = null;
}
