// Stand-in for the Facebook SDK's ShareFeedContent (outside code not available here): a feed post
// of a link, aimed at another user's feed when toId is set.
package com.facebook.share.internal;

import com.facebook.share.model.ShareContent;

public final class ShareFeedContent extends ShareContent {

    private final String link;
    private final String toId;

    private ShareFeedContent(Builder builder) {
        this.link = builder.link;
        this.toId = builder.toId;
    }

    public String getLink() {
        return link;
    }

    public String getToId() {
        return toId;
    }

    public static final class Builder {
        private String link;
        private String toId;

        public Builder setLink(String link) {
            this.link = link;
            return this;
        }

        public Builder setToId(String toId) {
            this.toId = toId;
            return this;
        }

        public ShareFeedContent build() {
            return new ShareFeedContent(this);
        }
    }
}
