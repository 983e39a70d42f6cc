/*
 * sendMessage fills this with the user's text and msg_type "text". Web-page messages use
 * ChatH5MsgData instead, which also carries the writer and the time.
 */
package com.velvavan.tec.model.data.base;

/**
 * The "data" of "chat-send-msg": the user's text (msg_type "text") for the chat.
 */
public class ChatSendMsgData extends Data {
    private long chat_id;
    private String msg;
    private String msg_type;

    public void setChat_id(long chat_id) {
        this.chat_id = chat_id;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }
}
