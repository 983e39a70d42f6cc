/*
 * ChatService.recordMessage builds one for each web-page message, beside a ChatH5MsgItem with the
 * same values. It waits in pendingMessages until sendNextPending sends it, with chat_id being the
 * chat stored when the message was recorded.
 */
package com.velvavan.tec.model.data.base;

/**
 * The "data" of "chat-send-msg" for a message seen on a web-page chat: the text, who wrote it
 * (msg_user_id, 1 is the doctor) and when (time, in seconds).
 */
public class ChatH5MsgData extends Data {
    private long chat_id;
    private String msg;
    private String msg_type;
    private long msg_user_id;
    private long time;

    public void setChat_id(long chat_id) {
        this.chat_id = chat_id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public void setMsg_user_id(long msg_user_id) {
        this.msg_user_id = msg_user_id;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
