/*
 * Generates fake feed DTOs for development by combining independent variations. Each of the four
 * Case arrays (feed type, content, tags, sticky comments) holds alternatives. build takes their
 * Cartesian product: it starts each feed from a common base, lets each chosen Case change it, and
 * names the publisher after the combination. Image suits, tags and comments come from small
 * factory methods with fixed values.
 */
package com.calranix.joker.dev.fake.feed;

import com.calranix.joker.data.dto.DtoComment;
import com.calranix.joker.data.dto.DtoFeed;
import com.calranix.joker.data.dto.DtoImage;
import com.calranix.joker.data.dto.DtoImageSuit;
import com.calranix.joker.data.dto.DtoTag;
import com.calranix.joker.data.dto.DtoUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Builder {
    /**
     * 3 type cases × 2 content × 2 tag × 3 comment cases give 36 feeds per build; adding a Case to
     * any array multiplies that count.
     */
    private static Case[] types = new Case[] { new Text(), new OneImage(), new MoreImage() };
    private static Case[] contents = new Case[] {new Content(), new NoContent()};
    private static Case[] tags = new Case[] {new OneTag(), new NoTag()};
    private static Case[] comments = new Case[] {new NoComment(), new OneComment(), new MoreComment()};

    public static List<DtoFeed> build() {
        List<DtoFeed> feeds = new ArrayList<>();

        for (Case typeCase : types) {
            for (Case contentCase : contents) {
                for (Case tagCase : tags) {
                    for (Case commentCase : comments) {
                        // A fresh base feed for each combination keeps the cases from appending to
                        // each other's lists.
                        DtoFeed feed = createFeed();
                        typeCase.set(feed);
                        contentCase.set(feed);
                        tagCase.set(feed);
                        commentCase.set(feed);
                        // The nickname is overwritten after the cases run, for example
                        // "OneImage:NoContent:OneTag:MoreComment", so each fake feed shows which
                        // combination built it.
                        feed.user.nickname = typeCase.getClass().getSimpleName() + ":" +
                                contentCase.getClass().getSimpleName() + ":" +
                                tagCase.getClass().getSimpleName() + ":" +
                                commentCase.getClass().getSimpleName();
                        feeds.add(feed);
                    }
                }
            }
        }

        return feeds;
    }

    private static DtoFeed createFeed() {
        DtoFeed feed = new DtoFeed();

        // Every feed shares id 1 and the same counts; createdAt is the current time in
        // milliseconds, so it differs between builds.
        feed.id = 1;
        feed.content = "早上上班在隔壁小店买了包烟，刚才想抽烟到处找不到打火机，我又去那个小店买打火机，付钱的时候顺便给老板一根烟，老板点上烟抽了一口悠悠的问我“兄弟，你这烟哪买的？有点假啊……”";
        feed.likes = 5;
        feed.shares = 10;
        feed.favorites = 40;
        feed.comments = 100;
        feed.createdAt = new Date().getTime();
        feed.user = createUser();

        return feed;
    }

    /**
     * A new user per feed is needed because build overwrites the nickname of each feed's user.
     */
    private static DtoUser createUser() {
        DtoUser u = new DtoUser();
        u.avatar = "http://www.site.example/img/icon.png";
        u.nickname = "~~!!@~@QWDAD#@E#@RD";
        return u;
    }

    /**
     * A sticky comment with no feed of its own, used by OneComment and MoreComment.
     */
    private static DtoComment createComment() {
        DtoComment comment = new DtoComment();
        comment.id = 1;
        comment.content = "这个真好这个真好这个真好这个真好这个真好这个真好这个真好这个真好这个真好";
        comment.likes = 10;
        comment.user = createUser();
        return comment;
    }

    private static DtoTag createTag() {
        DtoTag tag = new DtoTag();
        tag.id = 1;
        tag.title = "搞笑囧图";
        return tag;
    }

    /**
     * A static, non-gif suit whose big and small images have different sizes and URLs.
     */
    private static DtoImageSuit createImageSuit() {
        DtoImage s = new DtoImage();
        s.height = 446;
        s.width = 365;
        s.url = "http://www.zbjuran.com/uploads/allimg/160518/2-16051Q2004NX.jpg";

        DtoImage b = new DtoImage();
        b.height = 464;
        b.width = 484;
        b.url = "http://www.zbjuran.com/uploads/allimg/160518/4-16051Q1013O15.jpg";

        DtoImageSuit suit = new DtoImageSuit();
        suit.s = s;
        suit.b = b;
        suit.gif = false;

        return suit;
    }

    /**
     * A gif suit whose big and small images are the same 300×169 file.
     */
    private static DtoImageSuit createGifSuit() {
        DtoImage s = new DtoImage();
        s.height = 169;
        s.width = 300;
        s.url = "http://www.zbjuran.com/uploads/allimg/160719/7-160G911325BK.gif";

        DtoImage b = new DtoImage();
        b.height = 169;
        b.width = 300;
        b.url = "http://www.zbjuran.com/uploads/allimg/160719/7-160G911325BK.gif";

        DtoImageSuit suit = new DtoImageSuit();
        suit.s = s;
        suit.b = b;
        suit.gif = true;

        return suit;
    }

    /**
     * Type 1 converts to FeedType.Text; no images are added.
     */
    static class Text implements Case {
        @Override
        public void set(DtoFeed feed) {
            feed.type = 1;
        }
    }

    static class OneImage implements Case {
        @Override
        public void set(DtoFeed feed) {
            // Type 2 converts to FeedType.Image.
            feed.type = 2;
            feed.images.add(createGifSuit());
        }
    }

    /**
     * An image feed with five suits: two gif, then three static, in that order.
     */
    static class MoreImage implements Case {
        @Override
        public void set(DtoFeed feed) {
            feed.type = 2;
            feed.images.add(createGifSuit());
            feed.images.add(createGifSuit());
            feed.images.add(createImageSuit());
            feed.images.add(createImageSuit());
            feed.images.add(createImageSuit());
        }
    }

    /**
     * Keeps the long content string set by createFeed.
     */
    static class Content implements Case {
        @Override
        public void set(DtoFeed feed) {
            // Nothing to do
        }
    }

    /**
     * The content is empty rather than null, and DtoFeed.convert copies it unchanged.
     */
    static class NoContent implements Case {
        @Override
        public void set(DtoFeed feed) {
            feed.content = "";
        }
    }

    /**
     * Adds the single fixed tag from createTag.
     */
    static class OneTag implements Case {
        @Override
        public void set(DtoFeed feed) {
            feed.tags.add(createTag());
        }
    }

    static class NoTag implements Case {
        @Override
        public void set(DtoFeed feed) {
            // Do nothing
        }
    }

    /**
     * Leaves stickyComments empty, so convert adds no comments to the Feed.
     */
    static class NoComment implements Case {
        @Override
        public void set(DtoFeed feed) {
            // Do nothing
        }
    }

    static class OneComment implements Case {
        @Override
        public void set(DtoFeed feed) {
            feed.stickyComments.add(createComment());
        }
    }

    /**
     * Two identical sticky comments, each with its own user object.
     */
    static class MoreComment implements Case {
        @Override
        public void set(DtoFeed feed) {
            feed.stickyComments.add(createComment());
            feed.stickyComments.add(createComment());
        }
    }
}
