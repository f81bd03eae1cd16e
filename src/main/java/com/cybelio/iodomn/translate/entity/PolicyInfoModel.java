package com.cybelio.iodomn.translate.entity;

/**
 * The app server's answer to api/getPolicyInfo: code 200 and, in obj, the policy page's address
 * relative to the server's m/ folder.
 */
public class PolicyInfoModel {
    /**
     * The field names are the JSON keys, and obj holds the nested Obj.
     */
    private int code;
    private Obj obj;

    public int getCode() {
        return code;
    }

    public Obj getObj() {
        return obj;
    }

    public static class Obj {
        private String pageUrl;

        public String getPageUrl() {
            return pageUrl;
        }
    }
}
