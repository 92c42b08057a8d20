/*
 * Opens the system share chooser on run: the first intent in the list becomes the chooser's target
 * and the remaining ones are offered as extra initial choices, started for a result with request
 * code 1.
 */
package app.share;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Parcelable;

import com.lorritix.share.ShareHelper;

import java.util.List;

public class ShareLauncher implements Runnable {
    public final ShareHelper shareHelper;
    public final List<Intent> intents;
    public final String chooserTitle;

    public ShareLauncher(ShareHelper shareHelper, List<Intent> intents, String chooserTitle) {
        this.shareHelper = shareHelper;
        this.intents = intents;
        this.chooserTitle = chooserTitle;
    }
    @Override
    public void run() {
        try {
            if (!intents.isEmpty()) {
                // remove(0) takes the first intent out of the caller's list so it is not offered
                // twice; the list is modified, and an empty list does nothing.
                Intent shareIntent = Intent.createChooser(
                        intents.remove(0),
                        chooserTitle);
                shareIntent.putExtra(
                        Intent.EXTRA_INITIAL_INTENTS,
                        intents.toArray(new Parcelable[]{}));
                shareHelper.activity.startActivityForResult(shareIntent, 1);
            }
        }
        catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
};
