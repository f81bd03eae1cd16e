/*
 * Dialog action listener that closes the dialog whichever action index was tapped. It holds no
 * state, so the single instance built in the static block can be shared by every dialog.
 */
package com.cybelio.iodomn.translate.fragment;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class DismissDialogListener implements QMUIDialogAction.ActionListener {
    public static final DismissDialogListener instance;

    @Override
    public final void onClick(QMUIDialog dialog, int selectedIndex) {
        dialog.dismiss();
    }

    static {
        DismissDialogListener listener = new DismissDialogListener();
        instance = listener;
    }
}
