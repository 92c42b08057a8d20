package app.adview;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.util.Preconditions;

import org.json.JSONObject;

/**
 * The device facts the ad core asks for: network status and user agent.
 */
public class DeviceInfo {
    /** The network status last sent to the ad core. */
    public static int lastNetworkStatus = -1;
    public String userAgent;

    /** 0 on wifi or ethernet, 1 on a mobile network, 2 with no connection. */
    public int getNetworkStatus() {
        Context context = Preconditions.k();
        if (context == null) return 2;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) return 2;
        return network.getType() == ConnectivityManager.TYPE_MOBILE ? 1 : 0;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        Preconditions.l(json, "network_status", getNetworkStatus());
        Preconditions.h(json, "user_agent", userAgent);
        Preconditions.h(json, "os_version", Build.VERSION.RELEASE);
        Preconditions.h(json, "device_model", Build.MODEL);
        return json;
    }

    /**
     * Sends the device info to the ad core: as the reply to request when there is one, else as an
     * update message.
     */
    public static class UpdateTask extends AsyncTask<Void, Void, JSONObject> {
        public final ServiceMessage request;
        public final boolean update;

        public UpdateTask(ServiceMessage request, boolean update) {
            this.request = request;
            this.update = update;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject json = Preconditions.n().getDeviceInfo().toJson();
            Preconditions.m(json, "update", update);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            if (request != null) {
                request.reply(json).send();
            } else {
                new ServiceMessage("Device.update_info", 1, json).send();
            }
        }
    }
}
