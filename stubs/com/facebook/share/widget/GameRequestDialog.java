// Stand-in for the Facebook SDK's GameRequestDialog (outside code not available here): sends a
// game request. It has no mode handler of its own (a subclass supplies them). Its result comes
// back for CallbackManagerImpl.GAME_REQUEST_REQUEST_CODE; a test builds a successful one with
// testResultIntent.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {

    private static final String EXTRA_REQUEST_ID = "com.facebook.stub.REQUEST_ID";
    private static final String EXTRA_RECIPIENTS = "com.facebook.stub.REQUEST_RECIPIENTS";

    /** A sent request: its id and the users it went to. */
    public static final class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = Collections.unmodifiableList(requestRecipients);
        }

        public String getRequestId() {
            return requestId;
        }

        /** Empty when the result named no recipients. */
        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }

    public GameRequestDialog(Activity activity) {
        super(activity, CallbackManagerImpl.GAME_REQUEST_REQUEST_CODE);
    }

    @Override
    protected Result createResult(Intent data) {
        List<String> recipients = data.getStringArrayListExtra(EXTRA_RECIPIENTS);
        return new Result(data.getStringExtra(EXTRA_REQUEST_ID),
                recipients != null ? recipients : new ArrayList<String>());
    }

    /** Test hook: the result Intent of a request that was sent to these recipients. */
    public static Intent testResultIntent(String requestId, List<String> recipients) {
        return new Intent()
                .putExtra(EXTRA_REQUEST_ID, requestId)
                .putStringArrayListExtra(EXTRA_RECIPIENTS, new ArrayList<String>(recipients));
    }
}
