/*
 * Binds a native ad into a feed info row. createView stores the row's ad views in a ViewHolder set
 * as the root's tag. setViewAction later reads that holder and fills it from the FeedAd inside the
 * FeedModel passed to setFeed. Images load through a Glide context built from setActivity and
 * setFragment, and the presenter is not used.
 */
package com.calranix.joker.ui.feed.info;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calranix.joker.model.FeedAd;
import com.calranix.joker.presenter.feed.FeedInfoPresenter;
import com.calranix.joker.presenter.model.FeedModel;
import com.calranix.joker.ui.BaseActivity;
import com.calranix.joker.ui.BaseFragment;
import com.calranix.joker.util.DebugUtil;
import com.calranix.joker.util.JokerGlideModule;
import com.calranix.zhuangbishenqi.R;

class AdItem implements FeedItem {
    private FeedModel mFeed = null;
    /**
     * Holds the activity and fragment that image loads are tied to; setActivity and setFragment
     * fill it in.
     */
    private JokerGlideModule.GlideContext mGlideContext = new JokerGlideModule.GlideContext();

    public void setFeed(FeedModel feed) {
        this.mFeed = feed;
    }

    /**
     * Does nothing; ad rows never call a presenter.
     */
    @Override
    public void setPresenter(FeedInfoPresenter presenter) {

    }

    @Override
    public void setActivity(BaseActivity activity) {
        mGlideContext.activity = activity;
    }

    @Override
    public void setFragment(BaseFragment fragment) {
        mGlideContext.fragment = fragment;
    }

    @Override
    public ViewType viewType() {
        return ViewType.Ad;
    }

    @Override
    public void createView(View root) {
        // Called once per row view; setViewAction reads this tag back, so both calls must get the
        // same root.
        ViewHolder holder = new ViewHolder();
        holder.imgIcon = (ImageView) root.findViewById(R.id.native_icon_image);
        holder.imgImage = (ImageView) root.findViewById(R.id.native_main_image);
        holder.txtBrandName = (TextView) root.findViewById(R.id.native_brand_name);
        holder.txtContent = (TextView) root.findViewById(R.id.native_text);
        holder.txtAction = (TextView) root.findViewById(R.id.native_cta);
        holder.imgAdLogo = (ImageView) root.findViewById(R.id.native_baidulogo);
        holder.imgAdText = (ImageView) root.findViewById(R.id.native_adlogo);

        root.setTag(holder);
    }

    @Override
    public void setViewAction(final View root, int rootWidth) {
        ViewHolder holder = (ViewHolder) root.getTag();
        // Requires setFeed with a model whose ad is set, since mFeed starts null.
        final FeedAd ad = mFeed.ad;

        JokerGlideModule.loadAvatar(mGlideContext, ad.getIconUrl(), holder.imgIcon);
        mGlideContext.with().load(ad.getImageUrl()).into(holder.imgImage);

        holder.txtBrandName.setText(ad.getBrandName());
        holder.txtContent.setText(ad.getDesc());
        // Shows a download label when the ad installs an app and a view label otherwise.
        holder.txtAction.setText(ad.isDownloadApp() ? "下载" : "查看");

        mGlideContext.with().load(ad.getAdPlatformLogoUrl()).into(holder.imgAdLogo);
        mGlideContext.with().load(ad.getAdLogoUrl()).into(holder.imgAdText);

        // Reports the impression each time the row is bound.
        ad.onShow(root);
        // Tapping the row only logs the ad; the action button is what forwards the tap to the ad.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugUtil.log(ad.toString());
            }
        });

        holder.txtAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.onClick(root);
            }
        });
    }

    private static class ViewHolder {
        ImageView imgIcon;
        TextView txtBrandName;
        TextView txtContent;
        TextView txtAction;
        ImageView imgAdLogo;
        ImageView imgAdText;
        ImageView imgImage;
    }
}
