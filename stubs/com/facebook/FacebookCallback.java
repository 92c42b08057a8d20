// Stand-in for the Facebook SDK's FacebookCallback (outside code not available here): the outcome
// of a login or dialog, delivered from CallbackManager.onActivityResult.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
