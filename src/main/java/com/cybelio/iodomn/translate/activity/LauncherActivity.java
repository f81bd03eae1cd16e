/*
 * Launch screen. It fetches a remote config, sets the shared ad flags in AppConfig from the
 * response, and after a short delay does one of two things. It either initializes analytics and
 * the ad SDK and may show a full-screen splash ad, or it goes straight to goToMain. goToMain opens
 * MainActivity and closes this screen. Both config loaders share retryCount, so failed requests
 * count together before the flow moves on with the flags already set.
 */
package com.cybelio.iodomn.translate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.npaoji.iiunza.cyah.R;
import com.rxjava.rxlife.h_2;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.cybelio.iodomn.translate.base.BaseActivity;
import com.cybelio.iodomn.translate.common.AdManager;
import com.cybelio.iodomn.translate.common.AppConfig;
import com.cybelio.iodomn.translate.common.ScreenUtils;
import com.cybelio.iodomn.translate.entity.AdConfigModel;

import java.util.Map;

import l.f.i.a0;
import l.f.i.y;

/**
 * 启动页面
 */
public class LauncherActivity extends BaseActivity {
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;
    /**
     * Attempt counter shared by loadAdConfig and loadAppConfig; it starts at 1 and nothing here
     * resets it.
     */
    private int retryCount = 1;

    private void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Clearing the container drops the splash ad's views before the activity finishes.
        FrameLayout frameLayout = this.mSplashContainer;
        if (frameLayout != null) {
            frameLayout.removeAllViews();
        }
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void initViews() {
        // A launch that only brought an existing instance to the front ends here, without fetching
        // config or showing ads.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Resets the shared ad timing statics in BaseActivity before any ad flow starts.
        BaseActivity.AD_LOADED_TIME = 0L;
        BaseActivity.AD_JUMP_TIME = 0L;
        BaseActivity.AD_CACHED = true;
        // Ad config is fetched only when the config key is not "1" and a splash code id exists;
        // otherwise the app config request runs.
        if (!"1".equals(AppConfig.getConfigKey()) && !TextUtils.isEmpty(AppConfig.getSplashCodeId())) {
            loadAdConfig();
        } else {
            loadAppConfig();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero transition animations make the switch away from this screen instant.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Window features must be requested before super.onCreate installs the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(bundle);
    }

    private void loadAdConfig() {
        a0 request = y.r("api/queryConfigByKey");
        request.v("key", AppConfig.getConfigKey());
        request.b(AdConfigModel.class).g(h_2.c(this)).a(new h.a.a.g.a<AdConfigModel>() {
			@Override
			public void a() {
			}

			@Override
			public void onError(Throwable e) {
				// Trace: the first failure moves retryCount from 1 to 2 and retries, and the
				// second moves it from 2 to 3 and retries. The third sees 3 > 2 and proceeds
				// without config.
				if (LauncherActivity.this.retryCount > 2) {
					LauncherActivity.this.startSplashFlow();
					return;
				}
				LauncherActivity.this.retryCount++;
				LauncherActivity.this.loadAdConfig();
			}

			@Override
			public void e(AdConfigModel adConfigModel) {
				if (adConfigModel.getCode() == 200) {
					Map<String, String> obj = adConfigModel.getObj();
					if (obj != null) {
						// Ads close when status is "0" and the entry keyed by the channel string
						// resource equals "1.4", ignoring case.
						if ("0".equals(obj.get("status")) && "1.4".equalsIgnoreCase(obj.get(LauncherActivity.this.getString(R.string.channel)))) {
							AppConfig.adClosed = true;
						}
						// The obj branch only ever sets adClosed to true; otherwise the earlier
						// value stands.
						if (adConfigModel.getCloseAd() == 1) {
							AppConfig.adClosed = true;
						}
						// The vacation value is the default mode. An "adMode" entry of "1" to "5"
						// overrides it, and any other entry keeps the default.
						AppConfig.adMode = adConfigModel.getVacation();
						String str = obj.get("adMode");
						if ("1".equals(str)) {
							AppConfig.adMode = 1;
						} else if ("2".equals(str)) {
							AppConfig.adMode = 2;
						} else if ("3".equals(str)) {
							AppConfig.adMode = 3;
						} else if ("4".equals(str)) {
							AppConfig.adMode = 4;
						} else if ("5".equals(str)) {
							AppConfig.adMode = 5;
						}
						String str2 = obj.get("adDelay");
						if (!TextUtils.isEmpty(str2)) {
							try {
								// adDelay is given in minutes: "2" becomes 2 * 60 * 1000 = 120000
								// ms. A non-numeric value is logged and the previous delay is
								// kept.
								BaseActivity.AD_JUMP_DELAY = Integer.parseInt(str2) * 60 * 1000;
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
						// The splash ad is skipped when the ad switch is on and either a "zol"
						// entry exists or the mode is 3.
						if ((!TextUtils.isEmpty(obj.get("zol")) || AppConfig.adMode == 3) && AppConfig.isAdSwitchOn()) {
							AppConfig.showSplash = false;
						} else {
							AppConfig.showSplash = true;
						}
					} else if (adConfigModel.getCloseAd() == 1) {
						AppConfig.adClosed = true;
					} else {
						AppConfig.adClosed = false;
					}
				} else if (adConfigModel.getCloseAd() == 1) {
					AppConfig.adClosed = true;
				} else {
					AppConfig.adClosed = false;
				}
				// Any successful response, whatever its code, continues into the splash flow.
				LauncherActivity.this.startSplashFlow();
			}
		});
	}

	private void startSplashFlow() {
		// Without a splash code id no splash ad can load, so ads are treated as closed.
		if (TextUtils.isEmpty(AppConfig.getSplashCodeId())) {
			AppConfig.adClosed = true;
		}
		// initAdSdk runs 500 ms later on the looper of the calling thread.
		new Handler().postDelayed(() -> initAdSdk(), 500);
	}

	private void initAdSdk() {
		// Analytics start only when ads are enabled; with ads closed the flow goes straight to the
		// main screen.
		if (!AppConfig.adClosed) {
			initUmeng();
			Log.i("广告TAG", "开始初始化");
			AdManager.init(new TTAdSdk.Callback() {
				@Override
				public void fail(int i, String str) {
					Log.i("广告TAG", "初始化失败");
					// A failed SDK init closes ads and moves on, with navigation posted to the UI
					// thread.
					AppConfig.adClosed = true;
					LauncherActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LauncherActivity.this.goToMain();
						}
					});
				}

				@Override
				public void success() {
					Log.i("广告TAG", "初始化成功");
					if (AppConfig.showSplash) {
						// loadSplashAd is called directly from the callback, not posted to the UI
						// thread.
						LauncherActivity.this.loadSplashAd();
					} else {
						LauncherActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								LauncherActivity.this.goToMain();
							}
						});
					}
				}
			});
			return;
		}
		goToMain();
	}

	private void loadSplashAd() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
		int screenWidth = ScreenUtils.getScreenWidth(this);
		int screenHeight = ScreenUtils.getScreenHeight(this);
		float widthDp = ScreenUtils.getScreenWidthDp(this);
		// The express size is requested in dp, with the screen height converted from pixels; the
		// image size is in raw pixels.
		AdSlot.Builder adSlotBuilder = new AdSlot.Builder().setCodeId(AppConfig.getSplashCodeId()).setExpressViewAcceptedSize(widthDp, ScreenUtils.pxToDp(this, screenHeight)).setImageAcceptedSize(screenWidth, screenHeight);
		// 3500 is the load timeout in milliseconds. A load or render failure goes straight to the
		// main screen.
		AdManager.get().createAdNative(this).loadSplashAd(adSlotBuilder.build(), new TTAdNative.CSJSplashAdListener() {
			@Override
			public void onSplashLoadSuccess(CSJSplashAd splashAd) {
			}

			@Override
			public void onSplashLoadFail(CSJAdError adError) {
				LauncherActivity.this.goToMain();
			}

			@Override
			public void onSplashRenderFail(CSJSplashAd splashAd, CSJAdError adError) {
				LauncherActivity.this.goToMain();
			}

			@Override
			public void onSplashRenderSuccess(CSJSplashAd splashAd) {
				if (splashAd != null) {
					LauncherActivity.this.mSplashContainer.setVisibility(View.VISIBLE);
					// The ad draws into the splash container, and closing it leads to the main
					// screen.
					splashAd.showSplashView(LauncherActivity.this.mSplashContainer);
					splashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
						@Override
						public void onSplashAdShow(CSJSplashAd ad) {
							Log.d("广告TAG", "onAdShow");
						}

						@Override
						public void onSplashAdClose(CSJSplashAd ad, int i) {
							LauncherActivity.this.goToMain();
						}

						@Override
						public void onSplashAdClick(CSJSplashAd ad) {
							Log.d("广告TAG", "onAdClicked");
						}
					});
				}
			}
		}, 3500);
	}

	private void initUmeng() {
		// Initializes analytics with the stored app key, the channel string resource and an empty
		// push secret.
		UMConfigure.init(this, AppConfig.umengAppKey, getString(R.string.channel), 1, "");
		// Automatic page mode collects activity pages without manual page calls.
		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
	}

	private void loadAppConfig() {
		a0 request = y.r("api/queryConfigByKey");
		// Queries a fixed key instead of AppConfig's key, and also stores the app name and
		// per-store values from the response.
		request.v("key", "com.npaoji.iiunza.cyah");
		request.b(AdConfigModel.class).g(h_2.c(this)).a(new h.a.a.g.a<AdConfigModel>() {
			@Override
			public void a() {
			}

			@Override
			public void onError(Throwable e) {
				// Same limit as loadAdConfig on the shared retryCount, so failures from either
				// loader count together.
				if (LauncherActivity.this.retryCount > 2) {
					LauncherActivity.this.startSplashFlow();
					return;
				}
				LauncherActivity.this.retryCount++;
				LauncherActivity.this.loadAppConfig();
			}

			@Override
			public void e(AdConfigModel adConfigModel) {
				if (adConfigModel.getCode() == 200) {
					Map<String, String> obj = adConfigModel.getObj();
					if (obj != null) {
						// A missing key passes null to these setters.
						AppConfig.setAppName(obj.get("appName"));
						AppConfig.setHuawei(obj.get("huawei"));
						AppConfig.setVivo(obj.get("vivo"));
						AppConfig.setXiaomi(obj.get("xiaomi"));
						AppConfig.setOppo(obj.get("oppo"));
						AppConfig.setThree(obj.get("three"));
						// Unlike loadAdConfig there is no status or channel check; otherwise the
						// closeAd, mode, delay and splash rules match it.
						if (adConfigModel.getCloseAd() == 1) {
							AppConfig.adClosed = true;
						}
						AppConfig.adMode = adConfigModel.getVacation();
						String str = obj.get("adMode");
						if ("1".equals(str)) {
							AppConfig.adMode = 1;
						} else if ("2".equals(str)) {
							AppConfig.adMode = 2;
						} else if ("3".equals(str)) {
							AppConfig.adMode = 3;
						} else if ("4".equals(str)) {
							AppConfig.adMode = 4;
						} else if ("5".equals(str)) {
							AppConfig.adMode = 5;
						}
						String str2 = obj.get("adDelay");
						if (!TextUtils.isEmpty(str2)) {
							try {
								BaseActivity.AD_JUMP_DELAY = Integer.parseInt(str2) * 60 * 1000;
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
						if ((!TextUtils.isEmpty(obj.get("zol")) || AppConfig.adMode == 3) && AppConfig.isAdSwitchOn()) {
							AppConfig.showSplash = false;
						} else {
							AppConfig.showSplash = true;
						}
					} else if (adConfigModel.getCloseAd() == 1) {
						AppConfig.adClosed = true;
					} else {
						AppConfig.adClosed = false;
					}
				} else if (adConfigModel.getCloseAd() == 1) {
					AppConfig.adClosed = true;
				} else {
					AppConfig.adClosed = false;
				}
				LauncherActivity.this.startSplashFlow();
			}
		});
	}
	
}
