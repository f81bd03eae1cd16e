package com.cybelio.iodomn.translate.entity;

/**
 * The encyclopedia entry of a recognised result (baike_info); the app shows its description.
 */
public class BaikeInfo {
    /**
     * Stays null when the entry has no description.
     */
    private String description;

    public String getDescription() {
        return description;
    }
}
