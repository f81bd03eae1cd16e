package com.qmuiteam.qmui.arch;

import android.app.Application;

/**
 * Stand-in for QMUI arch's start-up hook (shrunk name {@code g_2}), which no registry serves; the
 * app only hands it the Application at start.
 */
public final class g_2 {
    private static Application application;

    public static void d(Application app) {
        application = app;
    }
}
