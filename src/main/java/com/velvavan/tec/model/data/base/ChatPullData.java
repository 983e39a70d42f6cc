/*
 * Sent by pull and loadHistory, each setting chat_id from the stored chat.
 */
package com.velvavan.tec.model.data.base;

/**
 * The "data" of "chat-pull" and "chat-history": the location and the chat.
 */
public class ChatPullData extends Data {
    private long chat_id;

    public void setChat_id(long chat_id) {
        this.chat_id = chat_id;
    }
}
