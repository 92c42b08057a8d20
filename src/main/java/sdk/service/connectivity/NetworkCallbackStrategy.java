/*
 * Watches networks that have internet capability through ConnectivityManager callbacks, on API 23
 * and later only. register first unregisters this instance's callback and reports onDisconnected
 * if there is no connection. It then creates the callback the first time, reuses it afterwards,
 * and registers it. The callback reports availability as onConnected, capability and link changes
 * as onConnectionChanged, and a lost network as onDisconnected only when no connection remains.
 * Below the minimum API, register and unregister do nothing.
 */
package sdk.service.connectivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.ironsource.network.ConnectivityUtils;

import org.json.JSONObject;

public class NetworkCallbackStrategy implements ConnectivityStrategy {

    public String TAG = NetworkCallbackStrategy.class.getSimpleName();
    public ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Both register and unregister are no-ops below this level, API 23.
     */
    public int minSdkVersion = Build.VERSION_CODES.M;
    public final ConnectivityListener listener;

    public NetworkCallbackStrategy(ConnectivityListener listener) {
        this.listener = listener;
    }


    @Override
    public void release() {
        // After this, unregister does nothing until register builds a new callback.
        networkCallback = null;
    }

    @SuppressLint("NewApi")
    @Override
    public void unregister(Context context) {
        // A null callback means nothing was registered through this instance, so there is nothing
        // to remove.
        if (Build.VERSION.SDK_INT >= minSdkVersion && networkCallback != null && context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                try {
                    // Errors are ignored, including the IllegalArgumentException the platform
                    // throws for a callback it does not hold.
                    manager.unregisterNetworkCallback(networkCallback);
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public JSONObject getNetworkData(Context context) {
        // Uses whatever network is active at call time; no API-level check is made here.
        Network network = ConnectivityUtils.getActiveNetwork(context);
        return ConnectivityUtils.getNetworkData(context, network);
    }

    @SuppressLint({"NewApi", "MissingPermission"})
    @Override
    public void register(final Context context) {

        if (Build.VERSION.SDK_INT >= minSdkVersion) {
            // Removing the callback first keeps the reused callback from being registered twice.
            unregister(context);

            String connectionType = ConnectivityUtils.getConnectionType(context);
            // A connected state triggers no report here; onConnected comes later from the
            // callback.
            if (connectionType.equals("none")) {
                listener.onDisconnected();
            }

            // The callback is built once and captures the context of this first register call.
            // Later calls with a different context still use the first one inside the callback.
            if (networkCallback == null) {
                networkCallback = new ConnectivityManager.NetworkCallback() {

                    @Override
                    public void onAvailable(Network network) {
                        String connectionType;
                        // A null network falls back to the type and data of the currently active
                        // network.
                        if (network != null) {
                            connectionType = ConnectivityUtils.getConnectionType(network, context);
                            listener.onConnected(connectionType, ConnectivityUtils.getNetworkData(context, network));
                        } else {
                            connectionType = ConnectivityUtils.getConnectionType(context);
                            listener.onConnected(connectionType, ConnectivityUtils.getNetworkData(context, ConnectivityUtils.getActiveNetwork(context)));
                        }
                    }

                    @Override
                    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                        // Changes for a null network are ignored.
                        if (network != null) {
                            String connectionType = ConnectivityUtils.getConnectionType(network, context);
                            listener.onConnectionChanged(connectionType, ConnectivityUtils.getNetworkData(context, network));
                        }
                    }

                    @Override
                    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                        if (network != null) {
                            String connectionType = ConnectivityUtils.getConnectionType(network, context);
                            listener.onConnectionChanged(connectionType, ConnectivityUtils.getNetworkData(context, network));
                        }
                    }

                    @Override
                    public void onLost(Network network) {
                        // to check if we are offline we need to make sure there are no other online networks
                        String connectionType = ConnectivityUtils.getConnectionType(context);
                        // Losing one network while another is still up, such as Wi-Fi dropping
                        // with mobile data on, produces no disconnect.
                        if (connectionType.equals("none")) {
                            listener.onDisconnected();
                        }
                    }
                };
            }

            // Only networks with internet capability trigger these callbacks.
            NetworkRequest networkRequest = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
            try {
                ConnectivityManager connectivityManager =
                        ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));

                if (connectivityManager != null) {
                    // Any failure during registration is ignored, so nothing is reported if
                    // registration fails.
                    connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
