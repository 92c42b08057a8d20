/*
 * When the helper has an activity, this gives it a new empty pendingEvents queue, dropping any
 * earlier one, and then calls initialize.
 */
package ads.helper;

import java.util.LinkedList;

public class FlushQueueTask implements Runnable {

    public final AdNetworkHelper helper;

    public FlushQueueTask(AdNetworkHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        if (helper.activity != null) {
            helper.pendingEvents = new LinkedList<>();
            helper.initialize();
        }
    }
}
