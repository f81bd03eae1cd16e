/*
 * A shared, stateless dialog action for MoreItemClickListener's cancel button that only closes the
 * dialog it was clicked in.
 */
package com.cybelio.iodomn.translate.fragment;

final class MoreDismissListener implements com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener {
    public static final MoreDismissListener instance = new MoreDismissListener();

    MoreDismissListener() {
    }

    @Override
    public final void onClick(com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, int index) {
        dialog.dismiss();
    }
}
