/*
 * The shape the "chat-history" answer is parsed into. Pull ticks also report to listeners as
 * "chat-history", but they carry a ChatPullResponse, so a listener may get either shape under that
 * type.
 */
package com.velvavan.tec.model.data.base;

import java.util.List;

/**
 * Answer to "chat-history": the chat's stored messages; a chat above 50000000 is a web-page chat,
 * whose page is url on the platform hospital_type ("kst" or "swt").
 */
public class ChatHistoryResponse extends BaseResponse<ChatHistoryResponse.ChatHistoryInfo> {

    public static class ChatHistoryInfo {
        private long chat_id;
        private String url;
        private String hospital_type;
        /**
         * Entries are ChatResponse.ChatMessageInfo, which has the same fields as a pulled message.
         */
        private List<ChatResponse.ChatMessageInfo> messages;

        public long getChat_id() {
            return chat_id;
        }

        public String getUrl() {
            return url;
        }

        public String getHospital_type() {
            return hospital_type;
        }

        public List<ChatResponse.ChatMessageInfo> getMessages() {
            return messages;
        }
    }
}
