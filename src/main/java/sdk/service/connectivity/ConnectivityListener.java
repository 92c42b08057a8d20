package sdk.service.connectivity;

import org.json.JSONObject;

public interface ConnectivityListener {

    void onDisconnected();
    /**
     * networkInfo carries network details and may be an empty object.
     */
    void onConnected(String connectionType, JSONObject networkInfo);
    void onConnectionChanged(String connectionType, JSONObject networkInfo);
}
