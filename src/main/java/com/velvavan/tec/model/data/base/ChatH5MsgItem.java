/*
 * LitePal stores each instance as a table row when save() is called, with its private fields as
 * columns. recordMessage saves one for every web-page message before queueing it, so the messages
 * stay on the device whether or not the send succeeds.
 */
package com.velvavan.tec.model.data.base;

import org.litepal.crud.LitePalSupport;

/**
 * A message seen on a web-page chat, kept with LitePal: its chat, text, writer (msg_user_id, 1 is
 * the doctor) and time in seconds.
 */
public class ChatH5MsgItem extends LitePalSupport {
    private long chat_id;
    private String msg;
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

    public long getMsg_user_id() {
        return msg_user_id;
    }

    public void setMsg_user_id(long msg_user_id) {
        this.msg_user_id = msg_user_id;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
