package com.cybelio.iodomn.translate.entity;

import java.util.List;

/**
 * The flash recognition answer: code (0 = success), message, and one flash_result entry per channel
 * with its recognised text.
 */
public class ToTextModel {
    private int code;
    private String message;
    /**
     * The field names are the JSON keys, underscores included.
     */
    private List<FlashResult> flash_result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<FlashResult> getFlash_result() {
        return flash_result;
    }

    public static class FlashResult {
        private String text;

        public String getText() {
            return text;
        }
    }
}
