/*
 * Wraps one named SharedPreferences file for int reads and writes, and shows a short network-busy
 * toast through the same context. Each call looks up the preferences again from the stored context
 * and file name.
 */
package com.cybelio.iodomn.translate.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

public class PrefsHelper {
    private final String prefsName;
    private final Context context;

    public PrefsHelper(Context context, String filename) {
        this.context = context;
        this.prefsName = filename;
    }

    private SharedPreferences.Editor getEditor() {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        return editor;
    }

    private SharedPreferences getPrefs() {
        SharedPreferences prefs = context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs;
    }

    public int getInt(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply writes to disk asynchronously, while getInt sees the new value in memory at once.
        getEditor().putInt(key, value).apply();
    }

    public void showBusyToast() {
        Toast.makeText(context, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
    }
}
