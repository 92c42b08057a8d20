/*
 * Requests the first URL given to execute, on a Firebase Performance instrumented connection, and
 * opens the input stream without reading the body. Any failure is printed and swallowed, and the
 * result is 1 in every case.
 */
package sdk.net;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.net.HttpURLConnection;
import java.net.URL;

public class UrlPingTask extends AsyncTask<String, Void, Integer> {
    /**
     * Connect timeout in milliseconds; it bounds only the connect phase, not reading.
     */
    private static final int WAIT_TIME = 3000;

    @Override
    public Integer doInBackground(String... urls) {

        URL url;
        HttpURLConnection urlConnection = null;

        try {
            // create the URL
            url = new URL(urls[0]);
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            urlConnection.setConnectTimeout(WAIT_TIME);
            urlConnection.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return 1;
    }
}
