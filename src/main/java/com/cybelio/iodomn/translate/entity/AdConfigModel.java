package com.cybelio.iodomn.translate.entity;

import java.util.Map;

/**
 * The app server's answer to api/queryConfigByKey: the config entries of a key and the ad switches.
 */
public class AdConfigModel {
    /**
     * Fields missing from the answer keep Java's defaults, 0 and null.
     */
    private int code;
    private Map<String, String> obj;
    private int closeAd;
    private int vacation;

    public int getCode() {
        return code;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public int getCloseAd() {
        return closeAd;
    }

    public int getVacation() {
        return vacation;
    }
}
