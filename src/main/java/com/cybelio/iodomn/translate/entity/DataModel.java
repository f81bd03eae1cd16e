package com.cybelio.iodomn.translate.entity;

import java.io.Serializable;

/**
 * A daily English article: its title and its HTML content, handed to ArticleDetailActivity.
 */
public class DataModel implements Serializable {
    private String title;
    private String content;

    /**
     * Both fields are fixed once built. Serializable lets the model travel in an Intent extra.
     */
    public DataModel(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
