/*
 * Gson model for the sendMessageLimit section; MessageSetting reads characterCount directly.
 */
package com.cyvalia.config.model;

class MessageLimit {

    int characterCount;

    public int getCharacterCount() {
        return characterCount;
    }
}
