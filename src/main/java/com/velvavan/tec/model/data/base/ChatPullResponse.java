/*
 * The shape "chat-create" and "chat-pull" answers are parsed into. Readers switch on getType and
 * read only the ChatInfo fields that type carries.
 */
package com.velvavan.tec.model.data.base;

import java.util.List;

/**
 * Answer to "chat-create" and "chat-pull". type says what it carries: TYPE_MESSAGES the doctor's new
 * messages (data.messages, possibly none), TYPE_FETCH_PAGE a chat page to fetch (data cookie, url,
 * refer, chat_id; no data means the region has no chat), TYPE_END the chat was closed (msg),
 * TYPE_REDIRECT the chat moved (msg, data url and chat_id).
 */
public class ChatPullResponse extends BaseResponse<ChatPullResponse.ChatInfo> {
    /**
     * Compared by value with type. notifyPulled acts only on TYPE_MESSAGES with code 0 and at
     * least one message.
     */
    public static final int TYPE_MESSAGES = 0;
    public static final int TYPE_FETCH_PAGE = 1;
    public static final int TYPE_END = 2;
    public static final int TYPE_REDIRECT = 3;

    private int type;

    public int getType() {
        return type;
    }

    /**
     * One payload shape for every type; fields a type does not carry keep their defaults, null or
     * 0.
     */
    public static class ChatInfo {
        private long chat_id;
        private String url;
        private String cookie;
        private String refer;
        private List<ChatMessageInfo> messages;

        public long getChat_id() {
            return chat_id;
        }

        public String getUrl() {
            return url;
        }

        public String getCookie() {
            return cookie;
        }

        public String getRefer() {
            return refer;
        }

        public List<ChatMessageInfo> getMessages() {
            return messages;
        }
    }

    /**
     * notifyPulled takes the last entry of the list as the newest and sends its msgid as maxid.
     */
    public static class ChatMessageInfo {
        private String msg;
        private String type;
        private long msgid;
        private String time;
        private long userid;

        public String getMsg() {
            return msg;
        }

        public String getType() {
            return type;
        }

        public long getMsgid() {
            return msgid;
        }

        public String getTime() {
            return time;
        }

        public long getUserid() {
            return userid;
        }
    }
}
