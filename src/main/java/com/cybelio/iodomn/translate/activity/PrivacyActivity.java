/*
 * Shows either the privacy policy (type 0) or the user agreement (any other type) in a WebView.
 * Each loader sends its own identifier and the channel id with the api/getPolicyInfo path. When
 * the reply code is 200 it loads SERVER_URL + "m/" + the returned page; for any other code, or on
 * error, it loads a bundled HTML asset. After every page load the WebViewClient calls two page
 * scripts with the company and app names.
 */
package com.cybelio.iodomn.translate.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.h_2;
import com.cybelio.iodomn.translate.base.BaseActivity;
import com.cybelio.iodomn.translate.common.AppConfig;
import com.cybelio.iodomn.translate.entity.ChannelIdConfig;
import com.cybelio.iodomn.translate.entity.PolicyInfoModel;

import l.f.i.a0;
import l.f.i.y;

public class PrivacyActivity extends BaseActivity {
    /**
     * Both fields are assigned by PrivacyActivity_ViewBinding, stay non-private so that class can
     * set them, and must be bound before initViews uses them.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.webView)
    WebView webView;

    /**
     * Differs from loadUserAgreement only in the identifier sent and the fallback asset. e() picks
     * the page without dismissing the loading tip; a() and onError dismiss it.
     */
    private void loadPrivacyPolicy() {
        showLoadingTip("加载中...");
        a0 param = y.r("api/getPolicyInfo");
        param.v("umengid", "com.npaoji.iiunza.cyah");
        param.v("channelId", ChannelIdConfig.getValue());
        param.b(PolicyInfoModel.class).g(h_2.c(this)).a(new h.a.a.g.a<PolicyInfoModel>() {
            @Override
            public void a() {
                System.out.println("onComplete");
                PrivacyActivity.this.dismissMessageDialog();
            }

            @Override
            public void e(PolicyInfoModel policyInfoModel) {
                System.out.println("onNext: " + policyInfoModel);
                if (policyInfoModel.getCode() == 200) {
                    PrivacyActivity.this.webView.loadUrl(AppConfig.SERVER_URL + "m/" + policyInfoModel.getObj().getPageUrl());
                } else {
                    PrivacyActivity.this.webView.loadUrl("file:///android_asset/privacy_policy.html");
                }
            }

            @Override
            public void onError(Throwable th) {
                System.out.println("onError: " + th.getMessage());
                PrivacyActivity.this.dismissMessageDialog();
                PrivacyActivity.this.webView.loadUrl("file:///android_asset/privacy_policy.html");
            }
        });
    }

    /**
     * Same flow as loadPrivacyPolicy, with the UserRule identifier and user_agreement.html as the
     * fallback.
     */
    private void loadUserAgreement() {
        showLoadingTip("加载中...");
        a0 param = y.r("api/getPolicyInfo");
        param.v("umengid", "com.npaoji.iiunza.cyah.UserRule");
        param.v("channelId", ChannelIdConfig.getValue());
        param.b(PolicyInfoModel.class).g(h_2.c(this)).a(new h.a.a.g.a<PolicyInfoModel>() {
            @Override
            public void a() {
                System.out.println("onComplete");
                PrivacyActivity.this.dismissMessageDialog();
            }

            @Override
            public void e(PolicyInfoModel policyInfoModel) {
                System.out.println("onNext: " + policyInfoModel);
                if (policyInfoModel.getCode() == 200) {
                    PrivacyActivity.this.webView.loadUrl(AppConfig.SERVER_URL + "m/" + policyInfoModel.getObj().getPageUrl());
                } else {
                    PrivacyActivity.this.webView.loadUrl("file:///android_asset/user_agreement.html");
                }
            }

            @Override
            public void onError(Throwable th) {
                System.out.println("onError: " + th.getMessage());
                PrivacyActivity.this.dismissMessageDialog();
                PrivacyActivity.this.webView.loadUrl("file:///android_asset/user_agreement.html");
            }
        });
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * A type of 0 opens the privacy policy; any other value opens the user agreement.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.privacy_ui;
    }

    @Override
    protected void initViews() {
        int type = getIntent().getIntExtra("type", 0);
        // The evaluateJavascript calls in onPageFinished only run with JavaScript turned on.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDefaultTextEncodingName("UTF-8");
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String str) {
                super.onPageFinished(webView, str);
                String string = PrivacyActivity.this.getString(R.string.companyname);
                PrivacyActivity.this.webView.evaluateJavascript("setCompany('" + string + "')", value -> {
                });
                String string2 = PrivacyActivity.this.getString(R.string.app_name);
                PrivacyActivity.this.webView.evaluateJavascript("textModify('" + string2 + "')", value -> {
                });
            }
        });
        if (type == 0) {
            this.topBar.setTitle("隐私政策");
            loadPrivacyPolicy();
        } else {
            this.topBar.setTitle("用户协议");
            loadUserAgreement();
        }
        // The back button added to the top bar just finishes the activity.
        this.topBar.addLeftBackImageButton().setOnClickListener(view -> onBackClicked(view));
    }
}
