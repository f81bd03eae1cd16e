package com.cybelio.iodomn.translate.entity;

/**
 * The picture translation service's answer ({@code api/trans/sdk/picture}): error_code 0 on success,
 * and the translated picture as base64 JPEG in data.pasteImg.
 */
public class PictureTranslateModel {
    private int error_code;
    private String error_msg;
    private DataModel data;

    public int getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public DataModel getData() {
        return data;
    }

    /**
     * This nested class is separate from the entity DataModel in the same package.
     */
    public static class DataModel {
        private String pasteImg;

        public String getPasteImg() {
            return pasteImg;
        }
    }
}
