/*
 * Binds the article screen's top bar, progress web view and banner container into the activity's
 * fields by id. Each lookup is required and checks the view's type, and unbind leaves the
 * references in place.
 */
package com.cybelio.iodomn.translate.activity;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.cybelio.iodomn.translate.view.ProgressWebView;

public class ArticleDetailActivity_ViewBinding implements Unbinder {
    public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target, View source) {
        // The quoted string names the field in the error raised when the view is missing or has
        // the wrong type.
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'",
                QMUITopBarLayout.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'",
                ProgressWebView.class);
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'",
                ViewGroup.class);
    }

    @Override
    public void unbind() {
    }
}
