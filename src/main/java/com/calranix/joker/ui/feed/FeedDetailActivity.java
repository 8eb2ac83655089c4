/*
 * Shows one entry with its comments and an input for writing a new comment, driven by
 * FeedDetailPresenter. onCreate wires the input, the dimming mask and the publish button, then
 * hands the intent to the presenter. The list is only built when the presenter first reports the
 * entry through onFeedInfoChanged. The entry is drawn as a list header by an InfoItem from
 * Factory, and the presenter's items, comments or section titles, fill the rows below. Publishing
 * or tapping the mask closes the keyboard and takes focus from the input.
 */
package com.calranix.joker.ui.feed;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calranix.joker.JokerApplication;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.presenter.feed.FeedDetailPresenter;
import com.calranix.joker.presenter.feed.IFeedDetailView;
import com.calranix.joker.presenter.model.CommentModel;
import com.calranix.joker.ui.BaseActivity;
import com.calranix.joker.ui.feed.info.Factory;
import com.calranix.joker.ui.feed.info.InfoItem;
import com.calranix.joker.ui.widget.ActionButton;
import com.calranix.joker.util.DebugUtil;
import com.calranix.joker.util.JokerGlideModule;
import com.calranix.joker.util.SystemUtil;
import com.calranix.zhuangbishenqi.R;

public class FeedDetailActivity extends BaseActivity implements IFeedDetailView {

    private FeedDetailPresenter mPresenter = new FeedDetailPresenter(this);
    private PullToRefreshListView mListView;
    private ListViewAdapter mListAdapter = new ListViewAdapter();
    /**
     * Null until the first onFeedInfoChanged; that null is how the callback knows the list still
     * has to be built.
     */
    private InfoItem mFeedItem;
    private View mFeedView;
    private EditText mEditContent;
    private View mViewMask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feed_detail);
        mEditContent = (EditText) findViewById(R.id.edit_content);
        mEditContent.setFocusable(true);
        mEditContent.setFocusableInTouchMode(true);
        // Enter publishes only on key down but is consumed for both down and up, so one press
        // sends once and no line break reaches the input.
        mEditContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            publish();
                        }

                        result = true;
                        break;
                }

                return result;
            }
        });
        // mViewMask is assigned a few lines below, but this listener cannot fire before onCreate
        // returns, so the field is set by then. Raising the mask over the page lets a tap anywhere
        // else close the input.
        mEditContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mViewMask.setVisibility(View.VISIBLE);
                    mViewMask.bringToFront();
                }
            }
        });

        mViewMask = findViewById(R.id.layout_mask);
        // Hiding the mask, closing the keyboard and moving focus to the root layout make the input
        // lose focus, so the next time it gains focus the mask shows again.
        mViewMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewMask.setVisibility(View.GONE);
                SystemUtil.hideKeyboard(FeedDetailActivity.this, mEditContent);
                findViewById(R.id.layout_root).requestFocus();
            }
        });
        View btnPublish = findViewById(R.id.btn_publish);
        btnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                publish();
            }
        });

        // The presenter reads the intent and reports back through onFeedInfoChanged, which builds
        // the list on its first call.
        mPresenter.init(getIntent());
    }

    /**
     * The text is sent as typed, including when it is empty. Clicking the mask afterwards reuses
     * its close steps rather than repeating them here.
     */
    private void publish() {
        mPresenter.publish(mEditContent.getText().toString());
        mEditContent.setText("");
        mViewMask.performClick();
    }

    @Override
    public Activity activity() {
        return this;
    }

    @Override
    public void onFeedInfoChanged() {
        // The first call builds the header and the list; later calls only rebind the header to the
        // current entry.
        if (mFeedItem == null) {
            initListView();
        }

        setFeedView();
    }

    @Override
    public void onActiveInput() {
        mEditContent.requestFocus();
        SystemUtil.showKeyboard(this, mEditContent);
    }

    /**
     * The header's layout needs its measured width, which stays zero until layout has run. Until
     * then the method schedules itself again through the application, and it stops once the width
     * is set or the activity is destroyed.
     */
    private void setFeedView() {
        if (!isDestroy()) {
            if (mFeedView.getWidth() == 0) {
                JokerApplication.getApplication().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setFeedView();
                    }
                });
            } else {
                mFeedItem.setViewAction(mFeedView, mFeedView.getWidth());
            }
        }
    }

    private void initListView() {
        // The header reuses the feed list's row layout, filled by an InfoItem that Factory picks
        // for this entry and that is tied to this activity and presenter.
        mFeedView = LayoutInflater.from(this).inflate(R.layout.lvitem_feed, null);
        mFeedItem = Factory.create(mPresenter.getFeed());
        mFeedItem.setActivity(this);
        mFeedItem.setPresenter(mPresenter);
        mFeedItem.setFeed(mPresenter.getFeed());
        mFeedItem.createView(mFeedView);

        mListView = (PullToRefreshListView) findViewById(R.id.list);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setAdapter(mListAdapter);
        mListView.setOnRefreshListener(new RefreshListener());
        // The header is added to the inner ListView, so it scrolls with the comments and sits
        // above them.
        mListView.getRefreshableView().addHeaderView(mFeedView);
        mListView.setAdapter(mListAdapter);
    }

    @Override
    public void onListDataChanged() {
        if (mListView.isRefreshing()) {
            mListView.onRefreshComplete();
        }

        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(ErrorMessage error, String action, Object data) {

    }

    private class ListViewAdapter extends BaseAdapter {
        /**
         * Two row kinds: type 0 is a comment and type 1 a section title. For recycling to work,
         * the presenter's item type must be 0 or 1.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return mPresenter.get(position).type;
        }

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
            // Views are recycled per view type, so a convertView reaching either case was built
            // from that case's layout.
            final FeedDetailPresenter.Item item = mPresenter.get(position);

            switch (item.type) {
                case 0:
                    final ViewHolder holder;

                    if (convertView == null) {
                        convertView = LayoutInflater.from(FeedDetailActivity.this).inflate(R.layout.lvitem_comment, null);
                        holder = ViewHolder.create(convertView);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }

                    final CommentModel comment = item.comment;

                    // Every bound field and both click listeners are reset on each bind, because a
                    // recycled row still carries the last comment's values.
                    JokerGlideModule.loadAvatar(JokerGlideModule.GlideContext.create(FeedDetailActivity.this),
                            comment.comment.getPublisher().getAvatar(), holder.imgAvatar);
                    holder.txtName.setText(comment.comment.getPublisher().getNickname());
                    holder.txtContent.setText(comment.comment.getContent());
                    holder.btnLike.setState(comment.isLike);
                    holder.btnLike.setCount(comment.comment.getLikeCount());
                    holder.btnLike.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.likeComment(comment);
                        }
                    });
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A row tap only writes the comment to the debug log.
                            DebugUtil.log(comment.toString());
                        }
                    });
                    break;
                case 1:
                    if (convertView == null) {
                        convertView = LayoutInflater.from(FeedDetailActivity.this).inflate(R.layout.lvitem_comment_title, null);
                    }

                    // Title rows keep no holder; the title view is looked up again on each bind.
                    TextView txtTitle = TextView.class.cast(convertView.findViewById(R.id.txt_title));
                    txtTitle.setText(item.title);
                    break;
            }
            return convertView;
        }
    }

    private static class ViewHolder {
        public ImageView imgAvatar;
        public TextView txtName;
        public TextView txtContent;
        public ActionButton btnLike;

        /**
         * Looks up the four child views of a comment row once, so later binds skip findViewById.
         */
        public static ViewHolder create(View root) {
            ViewHolder holder = new ViewHolder();
            holder.imgAvatar = (ImageView) root.findViewById(R.id.img_avatar);
            holder.txtName = (TextView) root.findViewById(R.id.txt_name);
            holder.txtContent = (TextView) root.findViewById(R.id.txt_content);
            holder.btnLike = (ActionButton) root.findViewById(R.id.btn_like);
            return holder;
        }
    }

    private class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Only pull-from-end is enabled here, so this runs on a pull up at the bottom and asks
            // the presenter for list again.
            mPresenter.list();
        }
    }
}
