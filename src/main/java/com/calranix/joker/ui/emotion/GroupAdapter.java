/*
 * Binds emotion groups from a GroupListBasePresenter to list rows, each showing a title and up to
 * three preview images. Count and rows come straight from the presenter, and a tapped row is
 * handed back through toGroup(). This lets the list screen and the search screen share the
 * adapter, each with its own presenter. The type parameter carries the presenter's view type,
 * which must be an IListView.
 */
package com.calranix.joker.ui.emotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calranix.joker.model.Emotion;
import com.calranix.joker.model.EmotionGroup;
import com.calranix.joker.presenter.IListView;
import com.calranix.joker.presenter.emotion.GroupListBasePresenter;
import com.calranix.joker.ui.widget.AsyncImageView;
import com.calranix.joker.util.DebugUtil;
import com.calranix.joker.util.JokerGlideModule;
import com.calranix.zhuangbishenqi.R;

import java.util.List;

class GroupAdapter<T extends IListView> extends BaseAdapter {
    private Context mContext;
    private GroupListBasePresenter<T> mPresenter;
    private JokerGlideModule.GlideContext mGlideContext;

    public GroupAdapter(Context context, GroupListBasePresenter<T> presenter, JokerGlideModule.GlideContext glideContext) {
        this.mContext = context;
        this.mPresenter = presenter;
        this.mGlideContext = glideContext;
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
        ViewHolder holder;
        // Read before the recycling check so the click listener below can capture this row's
        // group.
        final EmotionGroup group = mPresenter.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lvitem_emotion_group, null);
            holder = new ViewHolder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
            holder.imgEmotion1 = (AsyncImageView) convertView.findViewById(R.id.img_emotion1);
            holder.imgEmotion2 = (AsyncImageView) convertView.findViewById(R.id.img_emotion2);
            holder.imgEmotion3 = (AsyncImageView) convertView.findViewById(R.id.img_emotion3);

            initAsyncImageView(holder.imgEmotion1);
            initAsyncImageView(holder.imgEmotion2);
            initAsyncImageView(holder.imgEmotion3);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Replaced on every bind, so a recycled row opens the group it now shows rather than an
        // earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugUtil.log(group.toString());
                mPresenter.toGroup(group);
            }
        });

        // All previews are hidden first so a recycled row keeps no stale images. For example, a
        // row that showed three previews and is rebound to a group with one emotion ends with only
        // imgEmotion1 visible.
        holder.imgEmotion1.setVisibility(View.GONE);
        holder.imgEmotion2.setVisibility(View.GONE);
        holder.imgEmotion3.setVisibility(View.GONE);
        holder.txtTitle.setText(group.getTitle());
        List<Emotion> emotions = group.getEmotions();
        // A null or empty emotions list leaves only the title.
        if (emotions != null) {
            if (emotions.size() > 0) {
                holder.imgEmotion1.setVisibility(View.VISIBLE);
                holder.imgEmotion1.show(emotions.get(0).getUrl(), emotions.get(0).isGif(), null);
            }

            if (emotions.size() > 1) {
                holder.imgEmotion2.setVisibility(View.VISIBLE);
                holder.imgEmotion2.show(emotions.get(1).getUrl(), emotions.get(1).isGif(), null);
            }

            if (emotions.size() > 2) {
                holder.imgEmotion3.setVisibility(View.VISIBLE);
                holder.imgEmotion3.show(emotions.get(2).getUrl(), emotions.get(2).isGif(), null);
            }
        }

        return convertView;
    }

    /**
     * Previews never play GIFs, and autoLoad follows the presenter's autoLoadImage().
     */
    private void initAsyncImageView(AsyncImageView view) {
        AsyncImageView.Setting setting = new AsyncImageView.Setting();
        setting.autoLoad = mPresenter.autoLoadImage();
        setting.gifPlayable = false;
        view.setContext(mGlideContext);
        view.setSetting(setting);
    }

    private static class ViewHolder {
        public TextView txtTitle;
        public AsyncImageView imgEmotion1;
        public AsyncImageView imgEmotion2;
        public AsyncImageView imgEmotion3;
    }
}
