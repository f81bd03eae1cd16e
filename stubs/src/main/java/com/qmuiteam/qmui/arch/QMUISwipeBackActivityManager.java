package com.qmuiteam.qmui.arch;

import android.app.Application;

/**
 * Stand-in for QMUI arch's swipe-back activity manager, which no registry serves; the app only
 * hands it the Application at start.
 */
public final class QMUISwipeBackActivityManager {
    private static Application application;

    public static void init(Application app) {
        // Only stored, unlike QMUI, which registers activity lifecycle callbacks on it.
        application = app;
    }
}
