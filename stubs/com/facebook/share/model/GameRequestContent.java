// Stand-in for the Facebook SDK's GameRequestContent (outside code not available here): what a
// game request dialog sends: message, title, data and either recipients or a friend filter.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the game request fields set through the Builder. Here build checks nothing;
 * GameRequestValidation rejects a request that has no message or has both recipients and filters.
 */
public final class GameRequestContent {

    public enum Filters {
        APP_USERS,
        APP_NON_USERS
    }

    private final String message;
    private final String title;
    private final Filters filters;
    private final List<String> recipients;
    private final String data;

    private GameRequestContent(Builder builder) {
        this.message = builder.message;
        this.title = builder.title;
        this.filters = builder.filters;
        this.recipients = builder.recipients;
        this.data = builder.data;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public Filters getFilters() {
        return filters;
    }

    /** Null when no recipients were given. */
    public List<String> getRecipients() {
        return recipients;
    }

    public String getData() {
        return data;
    }

    public static final class Builder {
        private String message;
        private String title;
        private Filters filters;
        private List<String> recipients;
        private String data;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setFilters(Filters filters) {
            this.filters = filters;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients != null
                    ? Collections.unmodifiableList(new ArrayList<String>(recipients)) : null;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
