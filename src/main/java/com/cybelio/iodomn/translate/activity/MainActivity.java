/*
 * Builds the main screen: a bottom tab bar of four icon-and-text tabs linked to a pager of four
 * fragments that cannot be swiped, then hands an ad container to the base class. initViews runs
 * initTabs, initPager and checkFirstLaunch in that order. The tabs are added by hand first, and
 * the pager is linked to the tab bar afterwards without replacing them. Every view is reached
 * through findCachedViewById, which keeps each findViewById result in viewCache.
 */
package com.cybelio.iodomn.translate.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.cybelio.iodomn.translate.ViewIds;
import com.cybelio.iodomn.translate.adapter.TabPagerAdapter;
import com.cybelio.iodomn.translate.base.BaseFragment;
import com.cybelio.iodomn.translate.common.AppConfig;
import com.cybelio.iodomn.translate.core.AppConfigHelper;
import com.cybelio.iodomn.translate.base.BaseActivity;
import com.cybelio.iodomn.translate.fragment.IdPhotoTypeFragment;
import com.cybelio.iodomn.translate.fragment.SettingFragment;
import com.cybelio.iodomn.translate.fragment.ToolMenuFragment;
import com.cybelio.iodomn.translate.fragment.TranslateFragment;

import lib.shared.core.state.holder.ActivityHolder;
import support.activity.util.ActivityInitializer;

import java.util.ArrayList;
import java.util.HashMap;

public final class MainActivity extends BaseActivity {
    /**
     * Lazily created map from view id, boxed as an Integer key, to the View found for it; only
     * findCachedViewById touches it.
     */
    private HashMap viewCache;

    /**
     * Sets this tab's two drawables and label on the shared builder and builds one tab from its
     * current state; the size, colour and tint settings made in initTabs stay on the builder, so
     * every tab gets them too.
     */
    private final QMUITab createTab(QMUITabBuilder builder, int normalIconRes, int selectedIconRes, String text) {
        builder.setNormalDrawable(ContextCompat.getDrawable(this, normalIconRes));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, selectedIconRes));
        builder.setText(text);
        QMUITab tab = builder.build(this);
        return tab;
    }

    private final void initPager() {
        // Fragment order must match the tab order in initTabs: the page at index 0 belongs to the
        // first tab added, and so on.
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new IdPhotoTypeFragment());
        fragments.add(new TranslateFragment());
        fragments.add(new ToolMenuFragment());
        fragments.add(new SettingFragment());
        QMUIViewPager pager = (QMUIViewPager) findCachedViewById(ViewIds.pager);
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
        ViewPager viewPager = (QMUIViewPager) findCachedViewById(ViewIds.pager);
        // The limit counts pages on each side of the current one; here it is 4, more than the at
        // most three neighbours, so every page stays alive once created. The next call passes
        // false so the tabs added in initTabs are kept rather than rebuilt from adapter titles.
        viewPager.setOffscreenPageLimit(fragments.size());
        ((QMUITabSegment) findCachedViewById(ViewIds.tab_segment)).setupWithViewPager((QMUIViewPager) findCachedViewById(ViewIds.pager), false);
    }

    /**
     * Pages change only through tab taps, since swiping is turned off on the pager first.
     */
    private final void initTabs() {
        ((QMUIViewPager) findCachedViewById(ViewIds.pager)).setSwipeable(false);
        QMUITabBuilder builder = ((QMUITabSegment) findCachedViewById(ViewIds.tab_segment)).tabBuilder();
        builder.setSelectedIconScale(1.0f);
        // Normal and selected label sizes are both 10 dp converted to pixels for this display.
        builder.setTextSize(QMUIDisplayHelper.dp2px(this, 10), QMUIDisplayHelper.dp2px(this, 10));
        builder.setColor(Color.parseColor("#AAAAAA"), Color.parseColor("#000000"));
        builder.skinChangeWithTintColor(false);
        builder.setDynamicChangeIconColor(false);
        QMUIBasicTabSegment segment = (QMUITabSegment) findCachedViewById(ViewIds.tab_segment);
        // Tabs go in the same order as the fragments in initPager; notifyDataChanged after the
        // last one makes the segment show them.
        segment.addTab(createTab(builder, R.mipmap.home_nor, R.mipmap.home_sel, "首页"));
        ((QMUITabSegment) findCachedViewById(ViewIds.tab_segment)).addTab(createTab(builder, R.mipmap.tab2_nor, R.mipmap.tab2_sel, "拍照翻译"));
        ((QMUITabSegment) findCachedViewById(ViewIds.tab_segment)).addTab(createTab(builder, R.mipmap.tab3_nor, R.mipmap.tab3_sel, "工具箱"));
        ((QMUITabSegment) findCachedViewById(ViewIds.tab_segment)).addTab(createTab(builder, R.mipmap.setting_nor, R.mipmap.setting_sel, "我的"));
        ((QMUITabSegment) findCachedViewById(ViewIds.tab_segment)).notifyDataChanged();
    }

    private final void checkFirstLaunch() {
        if (AppConfig.adClosed) {
            return;
        }
        // For adType 2 the helper singleton is initialised with this activity and setShow(false)
        // is applied before the ad is loaded; when adClosed is set, nothing here runs.
        if (AppConfig.adType == 2) {
            AppConfigHelper helper = AppConfigHelper.getInstance();
            helper.init(this);
            helper.setShow(false);
        }
        loadAd((FrameLayout) findCachedViewById(ViewIds.ad_container));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        ActivityInitializer.init(this.activity);
        // Publishes this activity through a static field; tabs are then added before initPager
        // links the pager to them, and the ad step runs last.
        ActivityHolder.activity = this;
        initTabs();
        initPager();
        checkFirstLaunch();
    }

    /**
     * The first call for an id runs findViewById and stores the result; later calls return the
     * stored View. A null result is stored as well, but get then returns null, so the lookup is
     * repeated on the next call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
