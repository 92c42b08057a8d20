/*
 * Builds a share chooser limited to a fixed list of social and mail apps installed on the device.
 * share copies a bundled JPEG asset into the external cache, exposes it through a FileProvider URI
 * and builds one ACTION_SEND intent for each matching installed app. The two com.facebook packages
 * get fullText alone, and every other match gets onlyText plus the image when it exists. The
 * intent list and title go to ShareLauncher on the UI thread, and canShare runs the same package
 * match. Both methods read the activity from the ShareHelper singleton, so it must already be set.
 */
package com.lorritix.share;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.share.ShareLauncher;

import com.lorritix.helpers.BaseHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareNativeInterface extends BaseHelper {
    /**
     * onlyText goes with the image to non-Facebook targets, fullText goes alone to the two
     * com.facebook packages, and shareTitle is handed to ShareLauncher.
     */
    public static void share(final String onlyText, final String fullText, final String shareTitle) {
        ShareHelper shareHelper = ShareHelper.getInstance();

        // declaring the desired applications
        ArrayList<String> applications = new ArrayList<String>();
        // Each installed app gets at most one intent, because the match loop below breaks at the
        // first entry it matches.
        applications.add("com.facebook.katana");
        applications.add("com.twitter.android");
        applications.add("com.google.android.gm");
        applications.add("com.google.android.email");
        applications.add("com.google.android.talk");
        applications.add("com.google.android.apps.plus");
        applications.add("com.facebook.orca");

        File photo = null;

        AssetManager assetManager = shareHelper.activity.getAssets();
        InputStream istr = null;

        try {
            // If the asset can't be opened, istr stays null, photo stays null and the share goes
            // out as text only.
            istr = assetManager.open("data/app/ui/loading/img_share.jpg");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (istr != null) {
            BufferedInputStream bis = new BufferedInputStream(istr);
            Bitmap bitmap = BitmapFactory.decodeStream(bis);
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The asset is always decoded and re-encoded at JPEG quality 100 into memory, but the
            // bytes are written only when no cached copy exists yet.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            photo = new File(shareHelper.activity.getApplication().getExternalCacheDir() + File.separator + "criminalcase.jpg");
            // A copy left from an earlier share is reused as is; ShareHelper.onActivityResult
            // deletes it, so the share after that writes it again.
            if (!photo.exists()) {
                try {
                    photo.createNewFile();
                    try (FileOutputStream fos = new FileOutputStream(photo)) {
                        fos.write(bos.toByteArray());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A partly written copy would be reused by later shares.
                    photo.delete();
                }
            }
        }

        // The authority is the package name plus ".provider", which must match the FileProvider
        // declared for this app. Without a photo there is no URI to share.
        final Uri uri = photo == null ? null : FileProvider.getUriForFile(
                shareHelper.activity.getApplicationContext(),
                shareHelper.activity.getApplicationContext().getPackageName() + ".provider", photo);

        ArrayList<Intent> targetedShareIntents = new ArrayList<Intent>();
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        // Candidates are every activity that accepts a text/plain send; whether a target also
        // takes images is not checked.
        List<ResolveInfo> resInfo = shareHelper.activity.getPackageManager().queryIntentActivities(share, 0);

        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                String packageName = info.activityInfo.packageName;

                for (String application : applications)
                    if (application.toLowerCase().contains(packageName)) {
                        Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
                        targetedShare.setType("text/plain");

                        if (!packageName.toLowerCase().contains("com.facebook.katana") && !packageName.toLowerCase().contains("com.facebook.orca")) {
                            if (photo != null) {
                                targetedShare.setType("image/jpeg");
                                targetedShare.putExtra(Intent.EXTRA_STREAM, uri);
                                // Read access is granted to the target package directly, since the
                                // intent itself sets no grant flag; without the grant the target
                                // could not open the content URI.
                                shareHelper.activity.getApplicationContext().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }

                            targetedShare.putExtra(Intent.EXTRA_TEXT, onlyText);
                        } else {
                            targetedShare.putExtra(Intent.EXTRA_TEXT, fullText);
                        }

                        targetedShare.setPackage(packageName);

                        targetedShareIntents.add(targetedShare);
                        // Stops at the first listed entry that matches, so one app never gets two
                        // intents.
                        break;
                    }
            }
        }

        // The list is passed even when empty, which happens when no listed app is installed.
        shareHelper.activity.runOnUiThread(new ShareLauncher(shareHelper, targetedShareIntents, shareTitle));
    }

    /**
     * Repeats the query and match from share without building intents. It returns true at the
     * first installed listed app, and false when none matches or nothing handles text/plain.
     */
    public static boolean canShare() {
        ShareHelper shareHelper = ShareHelper.getInstance();

        // declaring the desired applications
        ArrayList<String> applications = new ArrayList<String>();
        applications.add("com.facebook.katana");
        applications.add("com.twitter.android");
        applications.add("com.google.android.gm");
        applications.add("com.google.android.email");
        applications.add("com.google.android.talk");
        applications.add("com.google.android.apps.plus");
        applications.add("com.facebook.orca");

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");

        List<ResolveInfo> resInfo = shareHelper.activity.getPackageManager().queryIntentActivities(share, 0);

        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                String packageName = info.activityInfo.packageName;

                for (String application : applications)
                    if (application.toLowerCase().contains(packageName)) {
                        return true;
                    }
            }
        }

        return false;
    }
}
