/*
 * Binds SettingFragment's fields and click handlers. It finds the top bar and the user label by id
 * and puts a debouncing listener on the feedback, policy, privacy and about views, each forwarding
 * to viewClick.
 */
package com.cybelio.iodomn.translate.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SettingFragment_ViewBinding implements Unbinder {
    public SettingFragment_ViewBinding(final SettingFragment target, View source) {
        // findRequiredViewAsType throws if the view is absent or of another type, and the
        // description string names the field in that error.
        target.topBar = (QMUITopBarLayout) Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        target.tv_person = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tv_person'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.feedback, "method 'viewClick'");
        // DebouncingOnClickListener drops a click that comes too soon after another, so a quick
        // double tap opens one screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.viewClick(view2);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.policy, "method 'viewClick'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view3) {
                target.viewClick(view3);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.layoutPrivacy, "method 'viewClick'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view4) {
                target.viewClick(view4);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.about, "method 'viewClick'");
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view5) {
                target.viewClick(view5);
            }
        });
    }

    /**
     * unbind clears nothing, so the target keeps its view references afterwards.
     */
    @Override
    public void unbind() {
    }
}
