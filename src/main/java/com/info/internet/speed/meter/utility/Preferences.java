package com.info.internet.speed.meter.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: whether ads show (they do until ad removal is bought) and the flag that
 * tells whether the network service was stopped.
 */
public class Preferences {

    private final SharedPreferences preferences;

    public Preferences(Context context) {
        preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public void setServiceStopped(boolean stopped) {
        preferences.edit().putBoolean("service_stopped", stopped).apply();
    }

    public boolean isAdsEnabled() {
        return preferences.getBoolean("ads_enabled", true);
    }

    public void setAdsEnabled(boolean enabled) {
        preferences.edit().putBoolean("ads_enabled", enabled).apply();
    }
}
