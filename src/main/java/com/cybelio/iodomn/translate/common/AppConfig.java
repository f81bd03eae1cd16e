package com.cybelio.iodomn.translate.common;

/**
 * App settings: the app's own server, Umeng's key, the ad switches that LauncherActivity fills in
 * from the server's config, and the store values it hands on.
 */
public final class AppConfig {
    /** The app's own server (RxHttp's default domain): relative request URLs and the policy pages use it. */
    public static String SERVER_URL = "http://203.0.113.10/";

    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    /**
     * Starts as the built-in key but is not final, so it can be replaced at run time.
     */
    public static String umengAppKey = UMENG_APP_KEY;

    private static final String CONFIG_KEY = "YOUR_AD_CONFIG_KEY";
    private static final String SPLASH_CODE_ID = "YOUR_SPLASH_CODE_ID";

    /**
     * When true, AdManager shows no banner and runs every interstitial's next at once.
     */
    public static boolean adClosed = false;
    public static int adMode = 0;
    public static int adType = 0;
    public static boolean showSplash = true;

    private static String appName;
    private static String huawei;
    private static String vivo;
    private static String xiaomi;
    private static String oppo;
    private static String three;

    public static String getConfigKey() {
        return CONFIG_KEY;
    }

    public static String getSplashCodeId() {
        return SPLASH_CODE_ID;
    }

    /**
     * Reads adClosed at call time, so a later change shows up here at once.
     */
    public static boolean isAdSwitchOn() {
        return !adClosed;
    }

    public static void setAppName(String value) {
        appName = value;
    }

    public static void setHuawei(String value) {
        huawei = value;
    }

    public static void setVivo(String value) {
        vivo = value;
    }

    public static void setXiaomi(String value) {
        xiaomi = value;
    }

    public static void setOppo(String value) {
        oppo = value;
    }

    public static void setThree(String value) {
        three = value;
    }
}
