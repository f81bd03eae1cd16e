/*
 * Shows a passed text string under a top bar with a back button and loads banners into two
 * containers. Callers go through Launcher.start, which sends the text as the "Content" extra.
 * initViews finishes straight away when that extra is null or empty.
 */
package com.cybelio.iodomn.translate.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.cybelio.iodomn.translate.ViewIds;
import com.cybelio.iodomn.translate.base.BaseActivity;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

/**
* @description: 百科地址
*/
public final class BaikeActivity extends BaseActivity {
    /**
     * The single shared entry point; the private Launcher constructor keeps this the only
     * instance.
     */
    public static final Launcher launcher  = new  Launcher();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baike;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findViewCached(ViewIds.top_bar_baike)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener(){
            @Override
            public final void onClick(View view) {
                finish();
            }
        });
        String content = getIntent().getStringExtra("Content") ;
        if (content == null || content.isEmpty()) {
            finish();
            return;
        }
        ((TextView)findViewCached(ViewIds.tv_content)).setText(content);


        FrameLayout frameLayout  = (FrameLayout) findViewCached(ViewIds.fl_top_container);


        // Looked up directly rather than through findViewCached, and used as the second banner
        // container.
        ViewGroup topRightViewGroup  = (ViewGroup) findViewById(R.id.bannerView2);

        loadBanner(frameLayout,topRightViewGroup);
    }


    public static final class Launcher {
        private Launcher() {
        }

        public  final void start(Context startContext, String s){
            // A null context makes start do nothing instead of throwing.
            if (startContext != null){
                AnkoInternals.internalStartActivity(startContext, BaikeActivity.class, new  Pair[]{TuplesKt.to("Content", s)});
            }

        }


    }


    private HashMap viewCache;

    /**
     * Same per-id cache as in AddRecordActivity: a miss calls findViewById and stores the result,
     * even null, so null lookups repeat each time.
     */
    public View findViewCached(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View cachedView = (View) this.viewCache.get(viewId);
        View result;
        if (cachedView == null) {
            View mview = this.findViewById(viewId);
            this.viewCache.put(viewId, mview);
            result = mview;
        } else {
            result = cachedView;
        }

        return (View) result;
    }
}
