/*
 * Shares one feed through the SnsService from ServiceFactory, using the activity set by the
 * caller. execute only hands off to the service and never notifies the subscriber itself.
 */
package com.calranix.joker.interactor.feed;

import android.app.Activity;

import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.model.Feed;
import com.calranix.joker.service.ServiceFactory;
import com.calranix.joker.service.SnsService;

public class ShareUseCase extends UseCase {

    private Activity activity;
    private Feed feed;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    @Override
    public void execute() {
        SnsService snsService = ServiceFactory.ins().getService(SnsService.class);

        snsService.share(feed, activity);
    }
}
