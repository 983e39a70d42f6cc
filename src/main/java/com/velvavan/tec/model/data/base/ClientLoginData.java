/*
 * Carries one client event for the "client-log" and "web-state" bodies: the chat id and page state
 * at the top level, with a nested LogContent describing the event, and the address inherited from
 * Data. There are only setters, so Gson reads the fields by name, and each field name becomes its
 * JSON key.
 */
package com.velvavan.tec.model.data.base;

/**
 * The "data" of "client-log" and "web-state": the chat, the web-page chat's state and a log entry
 * (LogContent) about it.
 */
public class ClientLoginData extends Data {
    private long chat_id;
    private String state;
    private LogContent log;

    public void setChat_id(long chat_id) {
        this.chat_id = chat_id;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setLog(LogContent log) {
        this.log = log;
    }

    /**
     * Serialized under "log"; its id key is chatId, unlike the outer chat_id, so the two spellings
     * must stay as they are.
     */
    public static class LogContent {
        private String state;
        private String text;
        private String method;
        private String description;
        private long chatId;

        public void setState(String state) {
            this.state = state;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setChatId(long chatId) {
            this.chatId = chatId;
        }
    }
}
