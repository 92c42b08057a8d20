/*
 * Single type through which the handler starts, stops, discards and queries either connectivity
 * watcher.
 */
package sdk.service.connectivity;

import android.content.Context;

import org.json.JSONObject;

public interface ConnectivityStrategy {

    void unregister(Context context);

    void register(Context context);

    void release();

    JSONObject getNetworkData(Context context);

}
