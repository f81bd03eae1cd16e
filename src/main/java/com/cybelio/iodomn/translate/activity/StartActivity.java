/*
 * Shows the privacy dialog and routes to LauncherActivity or closes. When showPrivacy returns
 * false the screen forwards to LauncherActivity at once; otherwise it waits for the dialog, where
 * accepting forwards and declining just finishes. Each route finishes this screen, so it never
 * stays on the back stack.
 */
package com.cybelio.iodomn.translate.activity;

import com.npaoji.iiunza.cyah.R;
import com.cybelio.iodomn.translate.base.BaseActivity;
import com.cybelio.iodomn.translate.view.PrivacyDialog;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

/**
 安全政策
 */
public final class StartActivity extends BaseActivity{
    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initViews() {
        // The listener only matters when the dialog is shown, that is when showPrivacy returns
        // true.
        boolean first = PrivacyDialog.showPrivacy(this ,new PrivacyDialog.OnClickBottomListener(){
            @Override
            public void onPositiveClick() {
                AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class , new Pair[0]);
                finish();
            }

            @Override
            public void onNegativeClick() {
                finish();
            }
        });
        if (!first){
            AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class , new Pair[0]);
            finish();
        }
    }
}
