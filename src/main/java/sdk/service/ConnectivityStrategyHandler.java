/*
 * Chooses a connectivity strategy when constructed and registers itself as that strategy's
 * listener; subclasses supply the ConnectivityListener callbacks.
 */
package sdk.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import sdk.service.connectivity.BroadcastConnectivityStrategy;
import sdk.service.connectivity.ConnectivityListener;
import sdk.service.connectivity.ConnectivityStrategy;
import sdk.service.connectivity.NetworkCallbackStrategy;

import org.json.JSONObject;

public abstract class ConnectivityStrategyHandler implements ConnectivityListener {

    public ConnectivityStrategy mStrategy;

    public ConnectivityStrategyHandler(JSONObject additionalParams, Context context) {

        // optInt yields 0 when the key is absent or not numeric, so the default path is taken. For
        // example, a value of 2 on API 28 with ACCESS_NETWORK_STATE granted gives
        // NetworkCallbackStrategy, while the same value without the permission gives the broadcast
        // strategy.
        int connectivityStrategy = additionalParams.optInt("connectivityStrategy");
        // 1 forces the broadcast receiver strategy
        if (connectivityStrategy == 1) {
            mStrategy = new BroadcastConnectivityStrategy(this);
        }
        else {
            boolean permissionGranted = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
            // Network callbacks are used only on API 23 (M) or later and only with the permission
            // granted; every other case falls back to broadcasts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionGranted) {
                mStrategy = new NetworkCallbackStrategy(this);
            }
            else {
                mStrategy = new BroadcastConnectivityStrategy(this);
            }
        }

        mStrategy.getClass().getSimpleName();
    }
}
