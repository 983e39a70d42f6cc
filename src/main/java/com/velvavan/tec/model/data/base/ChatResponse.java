/*
 * The shape the fetch-page answer is parsed into. Its nested ChatMessageInfo lets history messages
 * share the pulled-message fields.
 */
package com.velvavan.tec.model.data.base;

/**
 * Answer to "chat-pull::fetch-page": the chat the fetched page belongs to (chat_id, 0 or less when
 * none was created). ChatMessageInfo is one stored message, as history lists them.
 */
public class ChatResponse extends BaseResponse<ChatResponse.ChatInfo> {

    public static class ChatInfo {
        private long chat_id;
        private String url;
        private String cookie;
        private String refer;

        public long getChat_id() {
            return chat_id;
        }

        public void setChat_id(long chat_id) {
            this.chat_id = chat_id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setCookie(String cookie) {
            this.cookie = cookie;
        }

        public void setRefer(String refer) {
            this.refer = refer;
        }
    }

    /**
     * Adds no fields, so a history message can be read anywhere a ChatPullResponse.ChatMessageInfo
     * is expected.
     */
    public static class ChatMessageInfo extends ChatPullResponse.ChatMessageInfo {
    }
}
