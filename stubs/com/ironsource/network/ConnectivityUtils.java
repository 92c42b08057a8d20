// Stand-in for ironSource's connectivity utilities: reads the connection type and network data
// from the framework's ConnectivityManager.
package com.ironsource.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectivityUtils
{
    private static ConnectivityManager manager(Context context)
    {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** The active connection's type, or "none" when offline. */
    public static String getConnectionType(Context context)
    {
        NetworkInfo info = manager(context).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "none";
        switch (info.getType())
        {
            case ConnectivityManager.TYPE_WIFI: return "wifi";
            case ConnectivityManager.TYPE_MOBILE: return "cellular";
            case ConnectivityManager.TYPE_ETHERNET: return "ethernet";
            default: return info.getTypeName().toLowerCase();
        }
    }

    /** The network's transport, or "none" when the framework knows no capabilities for it. */
    public static String getConnectionType(Network network, Context context)
    {
        NetworkCapabilities caps = manager(context).getNetworkCapabilities(network);
        if (caps == null) return "none";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return "wifi";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return "cellular";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return "ethernet";
        return "other";
    }

    public static Network getActiveNetwork(Context context)
    {
        return manager(context).getActiveNetwork();
    }

    /** Bandwidth and VPN flag of the network; empty when there is none. */
    public static JSONObject getNetworkData(Context context, Network network)
    {
        JSONObject data = new JSONObject();
        NetworkCapabilities caps = network == null ? null : manager(context).getNetworkCapabilities(network);
        if (caps != null)
        {
            try
            {
                data.put("downKbps", caps.getLinkDownstreamBandwidthKbps());
                data.put("upKbps", caps.getLinkUpstreamBandwidthKbps());
                data.put("vpn", caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
            }
            catch (JSONException ignored)
            {
            }
        }
        return data;
    }
}
