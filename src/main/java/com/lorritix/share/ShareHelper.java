/*
 * Keeps one lazily created helper whose activity-result callback deletes the cached share JPEG
 * from the external cache directory. ShareNativeInterface only writes that file when it is
 * missing, so the next share writes it fresh.
 */
package com.lorritix.share;

import android.content.Intent;

import com.lorritix.helpers.BaseHelper;

import java.io.File;

public class ShareHelper extends BaseHelper {
    public static ShareHelper instance = null;

    public static ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }

        return instance;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // delete the share image from the external cache directory, where ShareNativeInterface writes it
        File newFile = new File(activity.getApplication().getExternalCacheDir() + File.separator + "criminalcase.jpg");
        // Any request code or result code triggers the deletion, not only the result of a share.
        if (newFile.exists()) {
            newFile.delete();
        }
    }
}
