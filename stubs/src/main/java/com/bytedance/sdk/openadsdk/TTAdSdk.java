package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the Pangle (CSJ) ad SDK entry, which is not rebuilt here: it starts without a
 * network and hands out an {@link TTAdNative} whose every request ends with "no ad".
 */
public final class TTAdSdk {
    public static final int NO_AD = 20001;

    private static boolean initSuccess;

    public interface Callback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, String appId, Callback callback) {
        if (appId == null || appId.isEmpty()) {
            callback.fail(4000, "appId is empty");
            return;
        }
        initSuccess = true;
        callback.success();
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdNative createAdNative(Context context) {
        final CSJAdError noAd = new CSJAdError(NO_AD, "no ad");
        return new TTAdNative() {
            @Override
            public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout) {
                // The timeout is ignored; the failure arrives at once, before loadSplashAd
                // returns.
                listener.onSplashLoadFail(noAd);
            }

            @Override
            public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
                listener.onError(noAd.getCode(), noAd.getMsg());
            }

            @Override
            public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
                listener.onError(noAd.getCode(), noAd.getMsg());
            }
        };
    }
}
