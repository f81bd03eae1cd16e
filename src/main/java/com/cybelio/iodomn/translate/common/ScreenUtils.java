/*
 * Reads the screen size in pixels from the context's display metrics and converts widths to dp.
 */
package com.cybelio.iodomn.translate.common;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels and dp.
 */
public final class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        return pxToDp(context, getScreenWidth(context));
    }

    public static float pxToDp(Context context, int px) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Dividing by density turns pixels into dp, e.g. 1080 px at density 3.0 gives 360 dp.
        return px / metrics.density;
    }
}
