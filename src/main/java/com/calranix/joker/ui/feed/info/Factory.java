/*
 * Chooses the InfoItem subclass for a FeedModel by feed type and, for image feeds, by image count.
 * Text feeds, other types and image feeds with zero images get TextItem. One image gets
 * NormalImageItem, and two or more get MultiImageItem. The chosen item receives the model before
 * it is returned.
 */
package com.calranix.joker.ui.feed.info;

import com.calranix.joker.constants.FeedType;
import com.calranix.joker.model.Feed;
import com.calranix.joker.presenter.model.FeedModel;

public class Factory {

    public static InfoItem create(FeedModel feedModel) {
        Feed feed = feedModel.feed;
        InfoItem item = null;
        if (feed.getType() == FeedType.Text) {
            item = new TextItem();
        }
        else if (feed.getType() == FeedType.Image) {
            int count = feed.getImages().size();
            if (count == 0) {
                item = new TextItem();
            }
            else if (count == 1) {
                item = new NormalImageItem();
            }
            else {
                item = new MultiImageItem();
            }
        }
        else {
            item = new TextItem();
        }
        item.setFeed(feedModel);
        return item;
    }
}
