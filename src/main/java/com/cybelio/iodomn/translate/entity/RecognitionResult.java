package com.cybelio.iodomn.translate.entity;

import java.util.List;

/**
 * The image-classify advanced_general answer: the recognised results, best score first.
 */
public class RecognitionResult {
    /**
     * The field name is the JSON key "result".
     */
    private List<RecognitionResultItem> result;

    public List<RecognitionResultItem> getResult() {
        return result;
    }
}
