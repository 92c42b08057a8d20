package com.draratix.android.sdk.api.data;

import app.preload2.CacheController;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One VAST ad's cache state: its id, VAST tag URL and the ad state the JS core committed, which
 * names the ad's media asset. Stored in the ad journal as the text of {@link #toJSONString()}.
 */
public class AdCacheEntity {
    private static final String KEY_ID = "id";
    private static final String KEY_URL = "vast_tag_url";
    private static final String KEY_STATE = "ad_state";
    private static final String KEY_MEDIA_ASSET_URL = "mediaAssetURL";

    private final String adId;
    private final CacheController owner;
    private String url;
    private JSONObject adState = new JSONObject();

    public AdCacheEntity(String adId, CacheController owner) {
        this.adId = adId;
        this.owner = owner;
    }

    public String getAdId() {
        return adId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Replaces the ad state with the JS core's [adStateJson]. */
    public void updateFromJson(String adStateJson) {
        try {
            adState = new JSONObject(adStateJson);
        } catch (JSONException e) {
            adState = new JSONObject();
        }
    }

    /** The URL of the ad's video, or null when the ad state names none. */
    public String getMediaAssetURL() {
        String value = adState.optString(KEY_MEDIA_ASSET_URL, "");
        return value.isEmpty() ? null : value;
    }

    /** The ad state the JS core committed: the ad's VAST ("Ad") and its media asset URL. */
    public JSONObject getAdState() {
        return adState;
    }

    public String toJSONString() {
        try {
            return new JSONObject()
                    .put(KEY_ID, adId)
                    .put(KEY_URL, url == null ? JSONObject.NULL : url)
                    .put(KEY_STATE, adState)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads an entity back from the text {@link #toJSONString()} wrote. */
    public static AdCacheEntity deserialize(String json, CacheController owner) {
        try {
            JSONObject object = new JSONObject(json);
            AdCacheEntity entity = new AdCacheEntity(object.getString(KEY_ID), owner);
            entity.url = object.isNull(KEY_URL) ? null : object.optString(KEY_URL);
            JSONObject state = object.optJSONObject(KEY_STATE);
            entity.adState = state == null ? new JSONObject() : state;
            return entity;
        } catch (JSONException e) {
            throw new IllegalArgumentException("Unreadable ad cache entry: " + json, e);
        }
    }
}
