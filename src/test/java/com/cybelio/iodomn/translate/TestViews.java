/*
 * Collects the strings a view tree shows, depth first in child order. It reads plain TextViews and
 * QMUIQQFaceView, which is not a TextView. The tests check these lists with contains.
 */
package com.cybelio.iodomn.translate;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qmuiteam.qmui.qqface.QMUIQQFaceView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Reads what a screen or its dialogs show. */
final class TestViews {

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** Texts of every dialog shown so far, newest last. */
    static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog without a window is skipped.
            if (dialog.getWindow() != null) {
                collect(dialog.getWindow().getDecorView(), out);
            }
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof QMUIQQFaceView && ((QMUIQQFaceView) view).getText() != null) {
            out.add(((QMUIQQFaceView) view).getText().toString());
        }
        // The walk goes on below every view, text or not, so nested texts are all collected.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
