// Stand-in for the Facebook SDK's ShareDialog (outside code not available here): shares a link.
// Only FEED mode exists; it opens the "feed" web dialog (parameters link, hashtag, to) as the
// pending AppCall. Its result comes back for CallbackManagerImpl.SHARE_REQUEST_CODE; a test
// builds a successful one with testResultIntent.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.internal.AppCall;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.DialogPresenter;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.internal.ShareFeedContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

import java.util.Collections;
import java.util.List;

public class ShareDialog extends FacebookDialogBase<ShareContent, ShareDialog.Result> {

    private static final String EXTRA_POST_ID = "com.facebook.stub.POST_ID";

    public enum Mode {
        FEED
    }

    /** A finished share; the post id may be null. */
    public static final class Result {
        private final String postId;

        Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }

    public ShareDialog(Activity activity) {
        super(activity, CallbackManagerImpl.SHARE_REQUEST_CODE);
    }

    public boolean canShow(ShareContent content, Mode mode) {
        return mode == Mode.FEED && canShow(content);
    }

    public void show(ShareContent content, Mode mode) {
        show(content);
    }

    @Override
    protected List<ModeHandler> getOrderedModeHandlers() {
        return Collections.<ModeHandler>singletonList(new FeedHandler());
    }

    @Override
    protected Result createResult(Intent data) {
        return new Result(data.getStringExtra(EXTRA_POST_ID));
    }

    /** Test hook: the result Intent of a share that made this post. */
    public static Intent testResultIntent(String postId) {
        return new Intent().putExtra(EXTRA_POST_ID, postId);
    }

    private class FeedHandler extends ModeHandler {
        @Override
        public boolean canShow(ShareContent content, boolean isBestEffort) {
            return content instanceof ShareLinkContent || content instanceof ShareFeedContent;
        }

        @Override
        public AppCall createAppCall(ShareContent content) {
            Bundle parameters = new Bundle();
            if (content instanceof ShareLinkContent) {
                ShareLinkContent link = (ShareLinkContent) content;
                if (link.getContentUrl() != null) {
                    parameters.putString("link", link.getContentUrl().toString());
                }
                if (link.getShareHashtag() != null) {
                    parameters.putString("hashtag", link.getShareHashtag().getHashtag());
                }
            } else {
                ShareFeedContent feed = (ShareFeedContent) content;
                parameters.putString("link", feed.getLink());
                parameters.putString("to", feed.getToId());
            }
            AppCall appCall = createBaseAppCall();
            DialogPresenter.setupAppCallForWebDialog(appCall, "feed", parameters);
            return appCall;
        }
    }
}
