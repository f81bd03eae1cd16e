package com.cybelio.iodomn.translate.entity;

/**
 * One chat bubble of the voice translation: the layout id of its side doubles as its view type.
 */
public class TranslateVoiceModel {
    /**
     * Fixed at construction. Since it is a layout id, it can be passed straight on as the item
     * layout.
     */
    private final int viewType;
    private String content;
    private String translation;

    public TranslateVoiceModel(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }
}
