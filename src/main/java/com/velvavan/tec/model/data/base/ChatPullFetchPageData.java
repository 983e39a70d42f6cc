/*
 * The body of a "chat-pull::fetch-page" request, with the fetched page's text nested one level
 * down under data and not beside chat_id.
 */
package com.velvavan.tec.model.data.base;

import java.util.List;

/**
 * The "data" of "chat-pull::fetch-page": the text of the fetched chat page (data.body) for the server
 * to read the chat from.
 */
public class ChatPullFetchPageData extends Data {
    private long chat_id;
    private ChildData data;

    public void setChat_id(long chat_id) {
        this.chat_id = chat_id;
    }

    public void setData(ChildData data) {
        this.data = data;
    }

    public static class ChildData {
        private String body;
        /**
         * ChatService.fetchPage always sends an empty list here.
         */
        private List<String> cookie;

        public void setBody(String body) {
            this.body = body;
        }

        public void setCookie(List<String> cookie) {
            this.cookie = cookie;
        }
    }
}
