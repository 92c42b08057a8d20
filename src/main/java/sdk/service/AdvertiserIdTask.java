/*
 * Loads Google advertiser info for the activity and passes a JSON object to tokenService.f. The
 * object carries the limit-ad-tracking flag and the encoded advertising ID.
 */
package sdk.service;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.sdk.service.TokenService;
import com.ironsource.sdk.utils.SDKUtils;

import org.json.JSONObject;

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
            final String advertisingId = SDKUtils.a;
            final Boolean limitedTrackingEnabled = SDKUtils.b;

            JSONObject advertiserData = new JSONObject();
            // When the ID is null or empty, neither key is added and f receives an empty object.
            if (!TextUtils.isEmpty(advertisingId)) {
                // A failed put is printed, and f still runs with whatever keys were added before
                // the failure.
                try {
                    advertiserData.put("isLimitAdTrackingEnabled", limitedTrackingEnabled);
                    advertiserData.put("deviceIds[AID]", SDKUtils.encodeString(advertisingId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            tokenService.f(advertiserData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
