package sdk.service;

import android.content.Context;

import com.ironsource.sdk.controller.WebController;

import org.json.JSONObject;

/**
 * The web controller's connectivity watcher: passes each change its strategy reports on to the
 * controller's JS side, with the network data.
 */
public class ControllerConnectivityHandler extends ConnectivityStrategyHandler {

    public final WebController controller;

    public ControllerConnectivityHandler(JSONObject additionalParams, Context context, WebController controller) {
        super(additionalParams, context);
        this.controller = controller;
    }

    @Override
    public void onDisconnected() {
        controller.call("connectionDisconnected", null);
    }

    @Override
    public void onConnected(String connectionType, JSONObject networkInfo) {
        controller.call("connectionConnected", null, connectionType, networkInfo);
    }

    @Override
    public void onConnectionChanged(String connectionType, JSONObject networkInfo) {
        controller.call("connectionChanged", null, connectionType, networkInfo);
    }
}
