package sdk.service.connectivity;

import org.json.JSONObject;

public interface ConnectivityListener {

    void onDisconnected();
    /**
     * firstParams carries network details and may be an empty object.
     */
    void onConnected(String network, JSONObject firstParams);
    void onConnectionChanged(String connectionType, JSONObject networkInfo);
}
