// Stand-in for the Facebook SDK's FacebookException (outside code not available here): the
// unchecked error that login, dialogs and token refresh report.
package com.facebook;

public class FacebookException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public FacebookException(String message) {
        super(message);
    }
}
