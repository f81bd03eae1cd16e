package com.cybelio.iodomn.translate.fragment;

/**
 * Single shared instance for the cancel action. It only dismisses the dialog and ignores the
 * action index.
 */
final class HomeDismissListener implements com.qmuiteam.qmui.widget.dialog.c.b {
    public static final HomeDismissListener instance = new HomeDismissListener();

    HomeDismissListener() {
    }

    @Override
    public final void a(com.qmuiteam.qmui.widget.dialog.b dialog, int index) {
        dialog.dismiss();
    }
}
