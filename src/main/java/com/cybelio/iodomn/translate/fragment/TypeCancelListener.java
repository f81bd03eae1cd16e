/*
 * A shared, stateless dialog action that only dismisses its dialog; TypeFragment uses its single
 * instance for a cancel button.
 */
package com.cybelio.iodomn.translate.fragment;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class TypeCancelListener implements QMUIDialogAction.ActionListener {
    public static final TypeCancelListener instance = new TypeCancelListener();

    @Override
    public final void onClick(QMUIDialog dialog, int index) {
        dialog.dismiss();
    }
}
