package com.cyvalia.data.model.impl.extra;

import org.json.JSONObject;

/**
 * One entry of contentInfo's replaceWords: the word put in place of the placeholder "{index}".
 * Read as a SpecialWord; its content can be replaced once resolved.
 */
public class ReplaceWord extends SpecialWord {

    /**
     * Replaces the word and the way it is read, e.g. with the resolved text and type 1.
     */
    public void setContent(String content, int contentType) {
        this.content = content;
        this.contentType = contentType;
    }

    /**
     * Same keys and defaults as SpecialWord.create.
     */
    static ReplaceWord create(JSONObject content) {
        return new ReplaceWord().read(content);
    }
}
