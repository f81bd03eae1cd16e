package com.cybelio.iodomn.translate.activity;

import com.npaoji.iiunza.cyah.R;
import com.cybelio.iodomn.translate.base.BaseActivity;
import com.cybelio.iodomn.translate.view.PrivacyDialog;

import i.i_2;

/**
 安全政策
 */
public final class StartActivity extends BaseActivity{
    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initView() {
        // showPrivacy returns true when the dialog is shown. The launcher is then opened only
        // after the user accepts, and refusing just closes the app.
        boolean first = PrivacyDialog.showPrivacy(this ,new PrivacyDialog.OnClickBottomListener(){
            @Override
            public void onPositiveClick() {
                org.jetbrains.anko.b.a.c(StartActivity.this, LauncherActivity.class , new i_2[0]);
                finish();
            }

            @Override
            public void onNegtiveClick() {
                finish();
            }
        });
        // Privacy was already handled, so skip straight to the launcher.
        if (!first){
            org.jetbrains.anko.b.a.c(StartActivity.this, LauncherActivity.class , new i_2[0]);
            finish();
        }
    }
}
