package com.cybelio.iodomn.translate.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app-config switches of ad type 2 in prefs; MainActivity turns "show" off at start.
 */
public final class AppConfigHelper {
    private static final AppConfigHelper INSTANCE = new AppConfigHelper();
    private SharedPreferences prefs;

    public static AppConfigHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before setShow, because prefs stays null until then. The application context keeps
     * no activity alive.
     */
    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public void setShow(boolean show) {
        // apply writes to disk in the background, and the in-memory value changes at once.
        prefs.edit().putBoolean("show", show).apply();
    }
}
