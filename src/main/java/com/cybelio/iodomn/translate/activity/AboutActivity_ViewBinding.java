/*
 * Assigns the about screen's top bar and version label into the activity's fields by id, checking
 * each view's type at lookup; unbind does nothing, so the fields keep their views.
 */
package com.cybelio.iodomn.translate.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class AboutActivity_ViewBinding implements Unbinder {
    public AboutActivity_ViewBinding(AboutActivity target, View source) {
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'",
                QMUITopBarLayout.class);
        target.version = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'version'",
                TextView.class);
    }

    @Override
    public void unbind() {
    }
}
