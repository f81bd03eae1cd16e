/*
 * Shows the about screen: it inflates about_ui, titles the top bar, wires the top bar's back
 * button to finish the activity, and fills the version label.
 */
package com.cybelio.iodomn.translate.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.cybelio.iodomn.translate.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.tvVersion)
    TextView version;

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.about_ui;
    }

    @Override
    protected void initViews() {
        topBar.setTitle("关于我们");
        topBar.addLeftBackImageButton().setOnClickListener(v -> onBackClick(v));
        // The version label is a fixed literal, not read from the installed package.
        version.setText("V1.4");


    }
}
