// Stand-in for Anko (org.jetbrains.anko.internals), which no registry serves, written from the app's calls.
package org.jetbrains.anko.internals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

import kotlin.Pair;

/** Anko's intent helper: starts an activity with the pairs as extras. */
public final class AnkoInternals {

    private AnkoInternals() {
    }

    /**
     * Starts the activity class with each pair put as an extra by its value's type. A context that is
     * no activity has no task to start in, so FLAG_ACTIVITY_NEW_TASK is added then.
     */
    public static void internalStartActivity(Context ctx, Class<? extends Activity> activity,
                                             Pair<String, ?>[] params) {
        Intent intent = new Intent(ctx, activity);
        for (Pair<String, ?> param : params) {
            putExtra(intent, param.getFirst(), param.getSecond());
        }
        // Anko itself adds no flag here. This stub adds FLAG_ACTIVITY_NEW_TASK when the context is
        // not an activity.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    private static void putExtra(Intent intent, String key, Object value) {
        if (value == null) {
            intent.putExtra(key, (Serializable) null);
        } else if (value instanceof Integer) {
            intent.putExtra(key, (int) (Integer) value);
        } else if (value instanceof Long) {
            intent.putExtra(key, (long) (Long) value);
        } else if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof CharSequence) {
            intent.putExtra(key, (CharSequence) value);
        } else if (value instanceof Float) {
            intent.putExtra(key, (float) (Float) value);
        } else if (value instanceof Double) {
            intent.putExtra(key, (double) (Double) value);
        } else if (value instanceof Character) {
            intent.putExtra(key, (char) (Character) value);
        } else if (value instanceof Short) {
            intent.putExtra(key, (short) (Short) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(key, (boolean) (Boolean) value);
        } else if (value instanceof Serializable) {
            intent.putExtra(key, (Serializable) value);
        } else if (value instanceof Bundle) {
            intent.putExtra(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            intent.putExtra(key, (Parcelable) value);
        } else {
            // Anko throws its own AnkoException here, where this stub throws
            // IllegalArgumentException.
            throw new IllegalArgumentException("Intent extra " + key + " has wrong type " + value.getClass().getName());
        }
    }
}
