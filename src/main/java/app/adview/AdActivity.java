package app.adview;

import android.app.Activity;

/**
 * The activity an ad plays in; active while it is resumed.
 */
public class AdActivity extends Activity {
    public boolean active;

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    protected void onPause() {
        active = false;
        super.onPause();
    }
}
