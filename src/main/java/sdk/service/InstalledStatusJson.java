/*
 * JSON object with a single isInstalled boolean, also kept in the installed field; for example,
 * true gives {"isInstalled":true}.
 */
package sdk.service;

import org.json.JSONException;
import org.json.JSONObject;

public final class InstalledStatusJson extends JSONObject {

    private static final String key = "isInstalled";

    public final boolean installed;

    public InstalledStatusJson(boolean installed) throws JSONException {
        super();
        this.installed = installed;
        put(key, this.installed);
    }
}
