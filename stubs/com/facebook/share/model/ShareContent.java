// Stand-in for the Facebook SDK's ShareContent (outside code not available here): the common type
// of what a share dialog posts.
package com.facebook.share.model;

public abstract class ShareContent {

    protected ShareContent() {
    }
}
