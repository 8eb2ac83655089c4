/*
 * Loads one page of feeds of a given type, starting at a cursor, and prepares them before handing
 * them to the subscriber. On success the cursor is replaced by the store's next value, so calling
 * execute again on the same instance fetches the following page. Comments are linked to their
 * feeds, and some small images are queued for download, before onData and onComplete fire. Failure
 * leaves cursor and feeds unchanged and emits only onError.
 */
package com.calranix.joker.interactor.feed;

import com.calranix.joker.constants.FeedType;
import com.calranix.joker.data.AsyncStore;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.data.api.feed.FeedsApiStore;
import com.calranix.joker.interactor.DefaultStoreListener;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.model.Comment;
import com.calranix.joker.model.Feed;
import com.calranix.joker.model.Image;
import com.calranix.joker.model.ImageSuit;
import com.calranix.joker.service.ImageDownloadService;
import com.calranix.joker.service.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class ListUseCase extends UseCase {

    /**
     * Input for each request, and after each success the next position returned by the store.
     */
    private int cursor;
    private FeedType type;
    /**
     * Null until the first successful request.
     */
    private List<Feed> feeds;

    public void setType(FeedType type) {
        this.type = type;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public int getCursor() {
        return cursor;
    }

    public List<Feed> getFeeds() {
        return feeds;
    }

    @Override
    public void execute() {
        FeedsApiStore feedsApiStore = new FeedsApiStore(type);
        feedsApiStore.setCursor(cursor)
                .setListener(new DefaultStoreListener() {
                    @Override
                    public void onDefaultSuccess(AsyncStore store) {
                        FeedsApiStore apiStore = FeedsApiStore.class.cast(store);
                        // Overwritten before subscribers are notified, so getCursor inside onData
                        // already returns the next page's position.
                        cursor = apiStore.getNext();
                        feeds = apiStore.getFeeds();
                        // Linking and pre-download both run before onData, so subscribers receive
                        // feeds whose comments already point back to them.
                        padFeed(feeds);
                        preDownload(feeds);
                        mSubscriber.onData(ListUseCase.this);
                        mSubscriber.onComplete(ListUseCase.this);
                    }

                    @Override
                    public void onDefaultFail(ErrorMessage error, AsyncStore store) {
                        mSubscriber.onError(error, ListUseCase.this);
                    }
                })
                .request();
    }

    // Links every comment back to the feed that owns it.
    private void padFeed(List<Feed> feeds) {
        for (Feed f : feeds) {
            for (Comment c : f.getComments()) {
                c.setFeed(f);
            }
        }
    }

    private void preDownload(List<Feed> feeds) {
        List<Image> smallImages = new ArrayList<>();
        ImageDownloadService service;

        for (Feed f : feeds) {
            // Only Image feeds are scanned; other types never add to the download list.
            if (f.getType() != FeedType.Image) {
                continue;
            }

            for (ImageSuit s : f.getImages()) {
                Image image = s.getSmall();
                int area = image.getWidth() * image.getHeight();
                // Picks gifs, or images over 10,000,000 pixels (100 * 100 * 1000).
                if (s.isGif() || area > 100 * 100 * 1000) {
                    smallImages.add(s.getSmall());
                }
            }
        }

        // The download service is looked up only when at least one image qualifies.
        if (!smallImages.isEmpty()) {
            service = ServiceFactory.ins().getService(ImageDownloadService.class);
            service.download(smallImages);
        }
    }
}
