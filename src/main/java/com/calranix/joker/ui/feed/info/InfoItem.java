/*
 * Binds one FeedModel to a feed list row. Callers supply the model, the presenter and the
 * activity, and optionally a fragment; these feed the mGlideContext used for image loads.
 * createView looks up the shared child views once, after the subclass's addMediaView has added its
 * media views. It stores the resulting holder as the root's tag. setViewAction later reads that
 * tag and fills the publisher, text, media, tag, comments and action buttons. setActivity must
 * come before setViewAction, which checks the activity and inflates comment rows with mContext.
 * Click handlers forward to the presenter.
 */
package com.calranix.joker.ui.feed.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calranix.joker.model.Feed;
import com.calranix.joker.model.Tag;
import com.calranix.joker.presenter.feed.FeedInfoPresenter;
import com.calranix.joker.presenter.model.CommentModel;
import com.calranix.joker.presenter.model.FeedModel;
import com.calranix.joker.ui.BaseActivity;
import com.calranix.joker.ui.BaseFragment;
import com.calranix.joker.ui.widget.ActionButton;
import com.calranix.joker.util.JokerGlideModule;
import com.calranix.joker.util.StringUtil;
import com.calranix.zhuangbishenqi.R;

import java.util.List;

public abstract class InfoItem {

    /**
     * Holds the bound feed plus per-user state (isLike, isFav, comments) that the binding steps
     * and click handlers read.
     */
    protected FeedModel mFeed = null;
    protected FeedInfoPresenter mPresenter = null;
    /**
     * Set only in setActivity; it is used to inflate comment rows, and subclasses use it to
     * construct their views.
     */
    protected Context mContext = null;
    /**
     * Passed to JokerGlideModule and AsyncImageView so that image loads run against the activity
     * or fragment set here.
     */
    protected JokerGlideModule.GlideContext mGlideContext = new JokerGlideModule.GlideContext();

    public abstract ViewType viewType();

    public InfoItem() {
    }

    public void setFeed(FeedModel feed) {
        this.mFeed = feed;
    }

    public void setPresenter(FeedInfoPresenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Sets both the Glide context's activity and mContext, so this one call supplies everything
     * setViewAction needs from the activity.
     */
    public void setActivity(BaseActivity activity) {
        this.mGlideContext.activity = activity;
        mContext = activity;
    }

    public void setFragment(BaseFragment fragment) {
        this.mGlideContext.fragment = fragment;
    }

    /**
     * addMediaView runs first so that the subclass's holder, which may carry extra media fields,
     * is the one filled and stored as the tag.
     */
    public void createView(View root) {
        ViewGroup layoutMedia = (ViewGroup) root.findViewById(R.id.layout_media);
        BaseViewHolder holder = addMediaView(layoutMedia);
        holder.layoutMedia = layoutMedia;
        holder.imgPublisherAvatar = (ImageView) root.findViewById(R.id.img_publisher_avatar);
        holder.txtPublisherName = (TextView) root.findViewById(R.id.txt_publisher_name);
        holder.txtContent = (TextView) root.findViewById(R.id.txt_content);
        holder.layoutTag = (ViewGroup) root.findViewById(R.id.layout_tag);
        holder.layoutTopComment = root.findViewById(R.id.layout_top_comment);
        holder.layoutComment = (ViewGroup) root.findViewById(R.id.layout_comment);
        holder.btnLike = (ActionButton) root.findViewById(R.id.btn_like);
        holder.btnFav = (ActionButton) root.findViewById(R.id.btn_fav);
        holder.btnComment = (ActionButton) root.findViewById(R.id.btn_comment);
        holder.btnShare = root.findViewById(R.id.btn_share);
        root.setTag(holder);
    }

    public void setViewAction(View root, int rootWidth) {
        // Skips all binding once the activity is destroyed, so no image loads start against it.
        if (mGlideContext.activity.isDestroy()) {
            return;
        }
        BaseViewHolder holder = (BaseViewHolder) root.getTag();
        setPublisherAction(holder);
        setTextAction(holder);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.layoutMedia.getLayoutParams();
        // For example, a rootWidth of 1080 with 24px left and right margins gives 1032 as the
        // media width passed to setMediaViewAction.
        int imageWidth = rootWidth - params.leftMargin - params.rightMargin;
        setMediaViewAction(holder, imageWidth);
        setTagAction(holder);
        setCommentAction(holder);
        setActionButtonAction(holder);
    }


    private void setPublisherAction(BaseViewHolder holder) {
        Feed feed = mFeed.feed;
        JokerGlideModule.loadAvatar(mGlideContext, feed.getPublisher().getAvatar(), holder.imgPublisherAvatar);
        holder.txtPublisherName.setText(feed.getPublisher().getNickname());
    }

    private void setTextAction(BaseViewHolder holder) {
        // Visibility is set in both branches, so a view hidden for empty content shows again when
        // it is bound to a feed that has content.
        if (StringUtil.isEmpty(mFeed.feed.getContent())) {
            holder.txtContent.setVisibility(View.GONE);
            return;
        }
        holder.txtContent.setVisibility(View.VISIBLE);
        holder.txtContent.setText(mFeed.feed.getContent());
    }

    private void setTagAction(BaseViewHolder holder) {
        List<Tag> tags = mFeed.feed.getTags();
        if (tags.isEmpty()) {
            holder.layoutTag.setVisibility(View.GONE);
        } else {
            holder.layoutTag.setVisibility(View.VISIBLE);
            // Only the first tag is shown, in txt_tag0; any further tags are ignored.
            TextView txtTag = TextView.class.cast(holder.layoutTag.findViewById(R.id.txt_tag0));
            txtTag.setText(tags.get(0).getTitle());
        }
    }

    private void setCommentAction(BaseViewHolder holder) {
        if (mFeed.comments.isEmpty()) {
            holder.layoutTopComment.setVisibility(View.GONE);
            holder.layoutComment.setVisibility(View.GONE);
        } else {
            holder.layoutTopComment.setVisibility(View.VISIBLE);
            holder.layoutComment.setVisibility(View.VISIBLE);
            // Clears the previously added comment rows, so binding the same row again doesn't
            // duplicate them.
            holder.layoutComment.removeAllViews();
            for (final CommentModel comment : mFeed.comments) {
                // Inflates one row per comment without a parent, then adds it to layoutComment.
                View root = LayoutInflater.from(mContext).inflate(R.layout.layout_comment, null);
                holder.layoutComment.addView(root);

                ImageView imgAvatar = (ImageView) root.findViewById(R.id.img_avatar);
                TextView txtName = (TextView) root.findViewById(R.id.txt_name);
                TextView txtContent = (TextView) root.findViewById(R.id.txt_content);
                ActionButton btnLike = (ActionButton) root.findViewById(R.id.btn_like);

                JokerGlideModule.loadAvatar(mGlideContext, comment.comment.getPublisher().getAvatar(), imgAvatar);
                txtName.setText(comment.comment.getPublisher().getNickname());
                txtContent.setText(comment.comment.getContent());
                btnLike.setCount(comment.comment.getLikeCount());
                btnLike.setState(comment.isLike);
                btnLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The final loop variable is captured, so each row's button likes its own
                        // comment.
                        mPresenter.likeComment(comment);
                    }
                });
            }
        }
    }

    private void setActionButtonAction(BaseViewHolder holder) {
        Feed feed = mFeed.feed;
        holder.btnLike.setCount(feed.getLikeCount());
        holder.btnLike.setState(mFeed.isLike);
        holder.btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mFeed.isLike is read at click time, so the choice between like and unlike
                // follows the state when the button is clicked, not when it was bound.
                if (mFeed.isLike) {
                    mPresenter.unlike(mFeed);
                } else {
                    mPresenter.like(mFeed);
                }
            }
        });

        holder.btnFav.setCount(feed.getFavCount());
        holder.btnFav.setState(mFeed.isFav);
        holder.btnFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFeed.isFav) {
                    mPresenter.unfav(mFeed);
                } else {
                    mPresenter.fav(mFeed);
                }
            }
        });

        holder.btnComment.setCount(feed.getCommentCount());
        holder.btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment button opens the feed's info screen through toInfo rather than
                // commenting inline.
                mPresenter.toInfo(mFeed);
            }
        });

        holder.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.share(mFeed);
            }
        });
    }

    /**
     * contentWidth is the row width minus the media container's horizontal margins, as computed in
     * setViewAction.
     */
    protected abstract void setMediaViewAction(BaseViewHolder holder, int contentWidth);

    /**
     * Must add the media views to layoutMedia and return a holder; createView then fills in the
     * shared fields.
     */
    protected abstract BaseViewHolder addMediaView(ViewGroup layoutMedia);

    /**
     * position is the image's index within the feed, passed to toImages when the view is clicked.
     */
    protected void setImageAction(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.toImages(mFeed, position);
            }
        });
    }

    /**
     * Removes any click listener; NormalImageItem uses this for GIFs.
     */
    protected void clearImageAction(View view) {
        view.setOnClickListener(null);
    }
}
