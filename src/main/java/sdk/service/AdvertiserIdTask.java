package sdk.service;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.sdk.service.TokenService;
import com.ironsource.sdk.utils.SDKUtils;

import org.json.JSONObject;

/**
 * Loads advertiser info when run, then hands the result to the token service.
 */
public class AdvertiserIdTask implements Runnable {

    public final TokenService tokenService;
    public final Activity activity;

    public AdvertiserIdTask(TokenService tokenService, Activity activity) {
        this.tokenService = tokenService;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            SDKUtils.loadGoogleAdvertiserInfo(activity);
            final String androidId = SDKUtils.a;
            final Boolean limitedTrackingEnabled = SDKUtils.b;

            JSONObject advertisingId = new JSONObject();
            // With no id, an empty object is still passed on. Only an exception thrown earlier
            // skips the hand-off.
            if (!TextUtils.isEmpty(androidId)) {
                try {
                    advertisingId.put("isLimitAdTrackingEnabled", limitedTrackingEnabled);
                    advertisingId.put("deviceIds[AID]", SDKUtils.encodeString(androidId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            tokenService.f(advertisingId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
