package com.cybelio.iodomn.translate.entity;

import org.litepal.LitePalSupport;

/**
 * One recognised result (keyword, category root, encyclopedia info), also stored as a history
 * row with the local picture path in img; baike_info is not a column.
 */
public class RecognitionResultItem extends LitePalSupport {
    private String keyword;
    private String root;
    /**
     * Write-only here. Set it to the local picture path before saving the history row.
     */
    private String img;
    private BaikeInfo baike_info;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getRoot() {
        return root;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Filled from the service's answer, and never saved or read back from the table.
     */
    public BaikeInfo getBaike_info() {
        return baike_info;
    }

    public void setBaike_info(BaikeInfo baike_info) {
        this.baike_info = baike_info;
    }
}
