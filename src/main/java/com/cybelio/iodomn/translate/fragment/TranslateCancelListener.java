package com.cybelio.iodomn.translate.fragment;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.b;

/**
 * Stateless, so one shared instance is enough. It only closes the dialog.
 */
final class TranslateCancelListener implements b.b_2 {
    public static final TranslateCancelListener instance = new TranslateCancelListener();

    @Override
    public final void a(QMUIDialog dialog, int index) {
        dialog.dismiss();
    }
}
