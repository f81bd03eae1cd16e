/*
 * Displays one DataModel article: the title goes to the top bar, and the model's HTML content is
 * cleaned on a worker thread and then loaded into the web view. Cleaning stretches images to full
 * width, strips link targets and drops reply-read elements. The result is handed back to the UI
 * thread through topBar.post, where the loading tip is dismissed.
 */
package com.cybelio.iodomn.translate.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.cybelio.iodomn.translate.base.BaseActivity;
import com.cybelio.iodomn.translate.entity.DataModel;
import com.cybelio.iodomn.translate.view.ProgressWebView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ArticleDetailActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @BindView(R.id.webView)
    ProgressWebView webView;

    @BindView(R.id.bannerView)
    ViewGroup bannerView;

    /**
     * Opens the article page; the model goes in the "model" extra that initViews reads.
     */
    public static void start(Context context, DataModel model) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("model", model);
        context.startActivity(intent);
    }

    private void loadContent(final String shtml) {

        showLoadingTip("加载中...");
        // Jsoup parsing and edits run off the main thread; views are touched only inside the
        // posted Runnable.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Document dom = Jsoup.parse(shtml);
                final Elements elements = dom.getElementsByClass("single-content");
                //处理图片
                Elements imgList = dom.getElementsByTag("img");
                for (Element one : imgList) {
                    one.removeAttr("style");
                    // The inline style is removed first so it cannot override the width 100% and
                    // height auto attributes.
                    one.attr("width", "100%").attr("height", "auto");
                }
                //处理超链接
                Elements links = dom.getElementsByTag("a");
                for (Element one : links) {
                    // Links stay visible as text but can no longer navigate anywhere.
                    one.removeAttr("href");
                }

                //移除 reply-read 元素
                Elements rems = dom.getElementsByClass("reply-read");
                if (rems != null) {
                    rems.remove();
                }


                final String html = dom.html();


                //执行显示到webView
                topBar.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissMessageDialog();

                        // With a null base URL, relative image or link paths in the content are
                        // not resolved against any site.
                        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                    }
                });
            }
        }.start();
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_ui;
    }

    @Override
    protected void initViews() {
        topBar.addLeftBackImageButton().setOnClickListener(v -> onBackClick(v));

        // Expects the Serializable "model" extra that start() puts; both the title and the content
        // come from it.
        DataModel model = (DataModel) getIntent().getSerializableExtra("model");

        topBar.setTitle(model.getTitle());
        loadContent(model.getContent());
    }
}
