/*
 * The answer's data is the list itself, one ChatItemInfo per chat, and ChatService.loadPage asks
 * for it one page at a time.
 */
package com.velvavan.tec.model.data.base;

import java.util.List;

/**
 * Answer to "chat-list": one page of the user's chats, newest first; an empty page is past the end.
 */
public class ChatListResponse extends BaseResponse<List<ChatListResponse.ChatItemInfo>> {

    public static class ChatItemInfo {
        private long id;
        private String last_message;
        private String created_at;
        private int user_msgcnt;

        public long getId() {
            return id;
        }

        public String getLast_message() {
            return last_message;
        }

        public String getCreated_at() {
            return created_at;
        }

        public int getUser_msgcnt() {
            return user_msgcnt;
        }
    }
}
