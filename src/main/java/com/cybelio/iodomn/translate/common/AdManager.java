/*
 * Wraps the ad SDK for the screens. init starts it with the app id, loadBanner fills a container
 * with one express banner, and showInterstitial plays a full-screen video ad before handing
 * control back through a Runnable. Both load paths first check AppConfig.adClosed.
 * showInterstitial also reads and writes BaseActivity's AD_JUMP_TIME and AD_LOADED_TIME, so the
 * pause between interstitials is shared across screens.
 */
package com.cybelio.iodomn.translate.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cybelio.iodomn.translate.App;
import com.cybelio.iodomn.translate.base.BaseActivity;

import java.util.List;

/**
 * The ad SDK behind the screens: start-up, banners and "an interstitial, then go on".
 */
public final class AdManager {
    private static final String TAG = "广告TAG";
    private static final String AD_APP_ID = "YOUR_AD_APP_ID";
    private static final String BANNER_CODE_ID = "YOUR_BANNER_CODE_ID";
    private static final String INTERSTITIAL_CODE_ID = "YOUR_INTERSTITIAL_CODE_ID";
    /**
     * One shared instance, reached through get(); it keeps no state of its own.
     */
    private static final AdManager INSTANCE = new AdManager();

    public static void init(TTAdSdk.Callback callback) {
        TTAdSdk.init(App.getInstance(), AD_APP_ID, callback);
    }

    public static AdManager get() {
        return INSTANCE;
    }

    public TTAdNative createAdNative(Context context) {
        return TTAdSdk.createAdNative(context);
    }

    /**
     * A banner into the container, shown once one loads; with ads closed or no ad it stays hidden.
     */
    public void loadBanner(Activity activity, ViewGroup container) {
        if (container == null) {
            return;
        }
        // Hidden before loading, so no empty banner space shows while loading, after an error or
        // with ads closed.
        container.setVisibility(View.GONE);
        if (AppConfig.adClosed) {
            return;
        }
        AdSlot slot = new AdSlot.Builder().setCodeId(BANNER_CODE_ID)
                .setExpressViewAcceptedSize(ScreenUtils.getScreenWidthDp(activity), 60).build();
        createAdNative(activity).loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "banner: " + code + " " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A load that finishes after the screen has started finishing adds nothing.
                if (ads.isEmpty() || activity.isFinishing()) {
                    return;
                }
                // Clears any earlier banner, so only the first ad of this load is shown.
                container.removeAllViews();
                container.addView(ads.get(0).getExpressAdView());
                container.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shows an interstitial, then runs {@code next}. With ads closed, within AD_JUMP_DELAY of the
     * last one, or when no ad comes, {@code next} runs at once.
     */
    public void showInterstitial(Activity activity, Runnable next) {
        // next runs at once here, after a load error, or when the shown ad's interaction listener
        // calls back.
        if (AppConfig.adClosed
                || System.currentTimeMillis() - BaseActivity.AD_JUMP_TIME < BaseActivity.AD_JUMP_DELAY) {
            next.run();
            return;
        }
        AdSlot slot = new AdSlot.Builder().setCodeId(INTERSTITIAL_CODE_ID).build();
        createAdNative(activity).loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "interstitial: " + code + " " + message);
                next.run();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                BaseActivity.AD_LOADED_TIME = System.currentTimeMillis();
                ad.setFullScreenVideoAdInteractionListener(() -> {
                    // Stamping the time here starts the AD_JUMP_DELAY pause that the check above
                    // uses to skip the next interstitial.
                    BaseActivity.AD_JUMP_TIME = System.currentTimeMillis();
                    next.run();
                });
                ad.showFullScreenVideoAd(activity);
            }
        });
    }
}
