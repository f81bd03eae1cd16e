package com.cybelio.iodomn.translate.fragment;

/**
 * Single shared instance for the cancel action. It only dismisses the dialog and ignores the
 * action index.
 */
final class MoreDismissListener implements com.qmuiteam.qmui.widget.dialog.c.b {
    public static final MoreDismissListener instance = new MoreDismissListener();

    MoreDismissListener() {
    }

    @Override
    public final void a(com.qmuiteam.qmui.widget.dialog.b dialog, int index) {
        dialog.dismiss();
    }
}
