package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * Stand-in for the ad SDK's banner ad (see {@link TTAdSdk}; the stand-in never loads one).
 */
public interface TTNativeExpressAd {

    View getExpressAdView();
}
