/*
 * Watches connectivity through a receiver for the connectivity-change broadcast. On each broadcast
 * it reads the current connection type and reports onDisconnected for "none", or onConnected with
 * an empty JSON object otherwise. register and unregister attach the receiver to a Context and
 * detach it; release drops the receiver reference.
 */
package sdk.service.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ironsource.network.ConnectivityUtils;

import sdk.net.UrlPingTask;

import org.json.JSONObject;

public class BroadcastConnectivityStrategy implements ConnectivityStrategy {

    public BroadcastReceiver mReceiver;
    public final ConnectivityListener listener;

    public BroadcastConnectivityStrategy(final ConnectivityListener listener) {
        this.listener = listener;
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                String connectionType = ConnectivityUtils.getConnectionType(context);

                // Only the exact string "none" counts as offline; any other type is reported as
                // connected.
                if (connectionType.equals("none")) {
                    listener.onDisconnected();
                } else {
                    listener.onConnected(connectionType, new JSONObject());
                }
            }
        };

    }


    @Override
    public void release() {
        mReceiver = null;
    }

    @Override
    public void unregister(Context context) {
        try {
            context.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            // the receiver was not registered, nothing to do
        } catch (Exception e) {
            // Any other failure starts a background request to a fixed URL whose query carries the
            // method name of the top stack frame. Its result is ignored.
            new UrlPingTask().execute("https://www.supersonicads.com/mobile/sdk5/log?method=" + e.getStackTrace()[0].getMethodName());
        }

    }

    @Override
    public JSONObject getNetworkData(Context context) {
        // Always empty here, unlike NetworkCallbackStrategy, which reports the active network's
        // data.
        return new JSONObject();
    }

    @Override
    public void register(Context context) {

        try {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registration errors are printed and swallowed, so the caller cannot tell whether the
            // receiver was registered.
            context.registerReceiver(mReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
