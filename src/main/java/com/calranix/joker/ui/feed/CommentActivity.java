/*
 * Lists comments through CommentPresenter in a pull-to-refresh list, and opens the related entry
 * when a row is tapped. onCreate wires the list, adapter and listeners, then asks the presenter
 * for the first page. The presenter later calls onListDataChanged, which ends any running refresh
 * and redraws the rows. The adapter reads count and items straight from the presenter and keeps no
 * copy, so the rows always show the presenter's current data.
 */
package com.calranix.joker.ui.feed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calranix.joker.constants.FeedType;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.model.Comment;
import com.calranix.joker.presenter.IListView;
import com.calranix.joker.presenter.feed.CommentPresenter;
import com.calranix.joker.ui.BaseActivity;
import com.calranix.zhuangbishenqi.R;

public class CommentActivity extends BaseActivity implements IListView {

    /**
     * Field initializers run before onCreate, so the presenter already exists when onCreate wires
     * listeners and calls list.
     */
    private CommentPresenter mPresenter = new CommentPresenter(this);
    private PullToRefreshListView mListView;
    private ListViewAdapter mListAdapter = new ListViewAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comment_feed);
        mListView = (PullToRefreshListView) findViewById(R.id.list);

        // Only pull-from-end is enabled, so the one refresh gesture is a pull up at the bottom of
        // the list, which calls list again.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setAdapter(mListAdapter);
        mListView.setOnRefreshListener(new RefreshListener());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is one higher than the presenter index, so a tap reported at
                // position 1 looks up comment 0.
                mPresenter.toInfo(mPresenter.get(position - 1));
            }
        });

        mPresenter.list();
    }

    @Override
    public void onListDataChanged() {
        // The spinner only needs closing after a pull; the first load started from onCreate never
        // set it refreshing.
        if (mListView.isRefreshing()) {
            mListView.onRefreshComplete();
        }

        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(ErrorMessage error, String action, Object data) {

    }

    @Override
    public Activity activity() {
        return this;
    }

    private class ListViewAdapter extends BaseAdapter {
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
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(CommentActivity.this).inflate(R.layout.lvitem_self_comment, null);

                holder = new ViewHolder();
                holder.txtCommentContent = (TextView) convertView.findViewById(R.id.txt_comment_content);
                holder.txtFeedPublisherName = (TextView) convertView.findViewById(R.id.txt_feed_publisher_name);
                holder.txtFeedContent = (TextView) convertView.findViewById(R.id.txt_feed_content);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every bind sets all three text fields from the presenter, so a recycled row's holder
            // keeps nothing from the comment it showed before.
            Comment model = mPresenter.get(position);

            holder.txtCommentContent.setText(model.getContent());

            // A comment with no feed shows fixed placeholder text as the publisher line and blanks
            // the content line, so a recycled row keeps no old text there.
            if (model.getFeed() != null) {
                holder.txtFeedPublisherName.setText(model.getFeed().getPublisher().getNickname());

                // Image entries get a fixed marker appended after their own text; other types show
                // the text unchanged.
                if (model.getFeed().getType() == FeedType.Image) {
                    holder.txtFeedContent.setText(String.format("%s[图片]", model.getFeed().getContent()));
                } else {
                    holder.txtFeedContent.setText(model.getFeed().getContent());
                }
            } else {
                holder.txtFeedPublisherName.setText("段子已经跑到火星去啦");
                holder.txtFeedContent.setText("");
            }

            return convertView;
        }
    }

    private static class ViewHolder {
        public TextView txtCommentContent;
        public TextView txtFeedPublisherName;
        public TextView txtFeedContent;
    }

    private class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            mPresenter.list();
        }
    }
}
