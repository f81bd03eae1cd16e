package com.cybelio.iodomn.translate.entity;

import org.litepal.LitePalSupport;

/**
 * A word note (LitePal): title, content, the day it was saved (yyyy/MM/dd, the key of its
 * {@link DateModel}) and the time of day (HH:mm).
 */
public class WzbjModel extends LitePalSupport {
    /**
     * LitePal fills this on save.
     */
    private long id;
    private String title;
    private String content;
    /**
     * Must match a DateModel's date exactly for getWzbjModelList to find this note.
     */
    private String date;
    /**
     * Holds only the time of day, HH:mm.
     */
    private String dateX;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateX() {
        return dateX;
    }

    public void setDateX(String dateX) {
        this.dateX = dateX;
    }
}
