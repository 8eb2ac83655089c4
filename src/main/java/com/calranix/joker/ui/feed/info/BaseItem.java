/*
 * Provides the shared base for feed info rows that show a post: publisher, text, a media area
 * supplied by a subclass, first tag, top comments and like, fav, comment and share buttons.
 * createView asks the subclass to add its media view and get a holder, fills in the common views
 * and stores the holder as the root tag. setViewAction reads it back and binds each part from
 * mFeed, sending taps to the FeedInfoPresenter. setFeed, setPresenter and setActivity must be
 * called before binding.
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
import com.calranix.joker.util.DebugUtil;
import com.calranix.joker.util.JokerGlideModule;
import com.calranix.joker.util.StringUtil;
import com.calranix.zhuangbishenqi.R;

import java.util.List;

public abstract class BaseItem implements FeedItem {
    FeedModel mFeed = null;
    FeedInfoPresenter mPresenter = null;
    /**
     * Set only by setActivity; used to inflate comment rows.
     */
    Context mContext = null;
    JokerGlideModule.GlideContext mGlideContext = new JokerGlideModule.GlideContext();

    BaseItem() {

    }

    public void setFeed(FeedModel feed) {
        this.mFeed = feed;
    }

    public void setPresenter(FeedInfoPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void setActivity(BaseActivity activity) {
        mGlideContext.activity = activity;
        mContext = activity;
    }

    @Override
    public void setFragment(BaseFragment fragment) {
        mGlideContext.fragment = fragment;
    }

    public abstract ViewType viewType();

    /**
     * The subclass inflates its media layout into layoutMedia and returns a BaseViewHolder with
     * its own views set; createView fills the common fields afterwards.
     */
    protected abstract BaseViewHolder addMediaView(ViewGroup layoutMedia);

    /**
     * Called during binding with the width left for media after layoutMedia's horizontal margins.
     */
    protected abstract void setMediaViewAction(final BaseViewHolder holder, int contentWidth);

    public void createView(View root) {
        ViewGroup layoutMedia = (ViewGroup) root.findViewById(R.id.layout_media);
        // The media view comes first because the holder it returns is the object the common fields
        // are written into.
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

    public void setViewAction(final View root, int rootWidth) {
        // Skips binding once the activity is destroyed, leaving the row's old content and
        // listeners; this reads the activity set by setActivity.
        if (mGlideContext.activity.isDestroy())
            return;

        BaseViewHolder holder = (BaseViewHolder) root.getTag();
        setPublisherAction(holder);
        setTextAction(holder);

        // layoutMedia's params must be LinearLayout.LayoutParams or this cast throws.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.layoutMedia.getLayoutParams();
        // For example, rootWidth 1080 with margins of 24 on each side gives 1032 for the media.
        int contentWidth = rootWidth - layoutParams.leftMargin - layoutParams.rightMargin;
        setMediaViewAction(holder, contentWidth);

        setTagAction(holder);
        setCommentAction(holder);
        setActionButtonAction(holder);

        // Tapping the row outside the buttons opens the feed detail through the presenter.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugUtil.log(mFeed.toString());
                mPresenter.toInfo(mFeed);
            }
        });
    }

    private void setPublisherAction(BaseViewHolder holder) {
        Feed feed = mFeed.feed;
        JokerGlideModule.loadAvatar(mGlideContext, feed.getPublisher().getAvatar(), holder.imgPublisherAvatar);
        holder.txtPublisherName.setText(feed.getPublisher().getNickname());
    }

    private void setTextAction(BaseViewHolder holder) {
        if (StringUtil.isEmpty(mFeed.feed.getContent())) {
            holder.txtContent.setVisibility(View.GONE);
        } else {
            holder.txtContent.setVisibility(View.VISIBLE);
            holder.txtContent.setText(mFeed.feed.getContent());
        }
    }

    private void setTagAction(BaseViewHolder holder) {
        List<Tag> tags = mFeed.feed.getTags();
        // The tag list must be non-null; an empty list hides the tag row, otherwise only the first
        // tag's title is shown.
        if (tags.isEmpty()) {
            holder.layoutTag.setVisibility(View.GONE);
        } else {
            holder.layoutTag.setVisibility(View.VISIBLE);
            TextView txtTag0 = TextView.class.cast(holder.layoutTag.findViewById(R.id.txt_tag0));
            txtTag0.setText(tags.get(0).getTitle());
        }
    }

    private void setCommentAction(BaseViewHolder holder) {
        if (mFeed.comments.isEmpty()) {
            holder.layoutTopComment.setVisibility(View.GONE);
            holder.layoutComment.setVisibility(View.GONE);
        } else {
            holder.layoutTopComment.setVisibility(View.VISIBLE);
            holder.layoutComment.setVisibility(View.VISIBLE);
            // Clears old comment views first, because the root may hold comments from an earlier
            // bind; without this they would pile up.
            holder.layoutComment.removeAllViews();

            for (final CommentModel comment : mFeed.comments) {
                // Each comment inflates a new row with the activity context, and its like button
                // sends that same comment to likeComment.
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
                // isLike is read when tapped, not captured at bind, so the choice between like and
                // unlike follows the model's current state; fav below works the same way.
                if (mFeed.isLike)
                    mPresenter.unlike(mFeed);
                else
                    mPresenter.like(mFeed);
            }
        });

        holder.btnFav.setCount(feed.getFavCount());
        holder.btnFav.setState(mFeed.isFav);
        holder.btnFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFeed.isFav)
                    mPresenter.unfav(mFeed);
                else
                    mPresenter.fav(mFeed);
            }
        });

        // The comment button shows a count only, with no on or off state.
        holder.btnComment.setCount(feed.getCommentCount());
        holder.btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.toComment(mFeed);
            }
        });

        holder.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.toShare(mFeed);
            }
        });
    }

    /**
     * Lets subclasses make an image view open the feed's images; position is passed unchanged to
     * toImages.
     */
    void setImageAction(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.toImages(mFeed, position);
            }
        });
    }

    /**
     * Undoes setImageAction by removing the view's tap handler.
     */
    void clearImageAction(View view) {
        view.setOnClickListener(null);
    }
}
