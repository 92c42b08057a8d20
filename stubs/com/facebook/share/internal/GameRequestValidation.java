// Stand-in for the Facebook SDK's GameRequestValidation (outside code not available here): checks
// a game request before a dialog is built for it.
package com.facebook.share.internal;

import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

public final class GameRequestValidation {

    private GameRequestValidation() {
    }

    /**
     * Throws FacebookException when there is no content or no message, or when both recipients
     * and a friend filter are given (a request goes either to named users or to a filtered list).
     */
    public static void validate(GameRequestContent content) {
        if (content == null) {
            throw new FacebookException("Game request content is null");
        }
        if (content.getMessage() == null) {
            throw new FacebookException("Game request needs a message");
        }
        if (content.getRecipients() != null && content.getFilters() != null) {
            throw new FacebookException("Game request cannot have both recipients and filters");
        }
    }
}
