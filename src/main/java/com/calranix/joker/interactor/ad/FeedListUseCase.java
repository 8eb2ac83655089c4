package com.calranix.joker.interactor.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.calranix.ad.Native;
import com.calranix.ad.feeds.NativeRequest;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.model.Feed;
import com.calranix.joker.model.FeedAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads native feed ads for the set activity and reports through mSubscriber. setActivity must be
 * called before execute, because the request is built with it.
 */
public class FeedListUseCase extends UseCase {
  private Activity activity;

  private List<FeedAd> ads = new ArrayList<>();

  public void setActivity(Activity activity) {
    this.activity = activity;
  }

  public List<FeedAd> getAds() {
    return ads;
  }

  private List<Feed> feeds;

  public void setFeeds(List<Feed> feeds) {
    this.feeds = feeds;
  }

  public List<Feed> getFeeds() {
    return feeds;
  }

  public void execute() {
    NativeRequest baidu = new NativeRequest(activity, "YOUR_BAIDU_AD_PLACE_ID", new NativeRequest.NativeListener() {
      @Override
      public void onFail() {
        // Only a network error is reported here. The ads list keeps whatever the last successful
        // load put in it.
        mSubscriber.onError(ErrorMessage.Net, FeedListUseCase.this);
      }

      @Override
      public void onLoad(List<Native> nativeList) {
        // A null list leaves the previous ads untouched, but onComplete still fires, so callers
        // may see stale or empty ads.
        if (nativeList != null) {
          // Each successful load replaces the whole list rather than adding to it.
          ads.clear();
          for (Native response : nativeList) {
            ads.add(BaiduAd.create(response, activity));
          }
        }

        mSubscriber.onComplete(FeedListUseCase.this);
      }
    });

    baidu.makeRequest();
  }

  /**
   * wrap baidu ad to FeedAd
   */
  private static class BaiduAd extends FeedAd{
    private Native nativeResponse;
    private Context context;

    /**
     * Display fields are copied once, at creation. The Native is kept so that availability,
     * impression and click all go back to the same response.
     */
    static BaiduAd create(Native nativeResponse, Context context) {
      BaiduAd ad = new BaiduAd();

      ad.nativeResponse = nativeResponse;
      ad.context = context;

      ad.adLogoUrl = nativeResponse.getAdLogoUrl();
      ad.adPlatformLogoUrl = nativeResponse.getBaiduLogoUrl();
      ad.brandName = nativeResponse.getBrandName();
      ad.desc = nativeResponse.getDesc();
      ad.iconUrl = nativeResponse.getIconUrl();
      ad.imageUrl = nativeResponse.getImageUrl();
      ad.title = nativeResponse.getTitle();
      ad.isDownloadApp = nativeResponse.isDownloadApp();

      return ad;
    }

    @Override
    public boolean isAdAvailable() {
      return nativeResponse.isAdAvailable(context);
    }

    @Override
    public void onShow(View view) {
      nativeResponse.recordImpression(view);
    }

    @Override
    public void onClick(View view) {
      nativeResponse.handleClick(view);
    }
  }
}
