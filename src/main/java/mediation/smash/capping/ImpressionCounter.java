package mediation.smash.capping;

import android.content.Context;
import android.content.SharedPreferences;

import com.ironsource.mediationsdk.AbstractSmash;
import com.ironsource.mediationsdk.logger.IronSourceLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Daily impressions per provider and ad unit, kept in the app's preferences. A count belongs to
 * the day it was made on and reads as 0 on a later day.
 */
public class ImpressionCounter {

    /** Max shows per day, by capping key. */
    public final Map<String, Integer> cappingConfigs = new HashMap<>();
    public IronSourceLogger logger = IronSourceLogger.getInstance();
    private final SharedPreferences prefs;

    public ImpressionCounter(Context context) {
        prefs = context.getSharedPreferences("mediation_impressions", Context.MODE_PRIVATE);
    }

    /** Caps the smash at its maxAdsPerDay. */
    public void addSmash(AbstractSmash smash) {
        cappingConfigs.put(getCappingKey(smash), smash.o);
    }

    public String getCappingKey(AbstractSmash smash) {
        return smash.e + "_" + smash.b();
    }

    private static long today() {
        return System.currentTimeMillis() / 86400000L;
    }

    public int getShowCount(String key) {
        if (prefs.getLong(key + "_day", -1) != today()) return 0;
        return prefs.getInt(key + "_count", 0);
    }

    public void setShowCount(String key, int count) {
        prefs.edit().putLong(key + "_day", today()).putInt(key + "_count", count).apply();
    }

    public synchronized boolean isCappedPerDay(AbstractSmash smash) {
        String key = getCappingKey(smash);
        Integer max = cappingConfigs.get(key);
        return max != null && getShowCount(key) >= max;
    }
}
