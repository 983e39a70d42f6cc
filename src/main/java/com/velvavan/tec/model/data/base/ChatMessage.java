/*
 * The row model for a chat screen's list. getItemType hands msgType to the adapter library's
 * multi-type list, so msgType alone picks the row layout.
 */
package com.velvavan.tec.model.data.base;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of a chat screen's list. msgType is the row kind the adapter draws: 0 sent by the user,
 * 1 received, 2 a notice (notices carry msgid 100000000000000000).
 */
public class ChatMessage implements MultiItemEntity {
    private String msg;
    private String time;
    private String type;
    private long userid;
    private long msgid;
    /**
     * Kept apart from type, which holds the message's type text as a string; only this int decides
     * how the row is drawn.
     */
    private int msgType;

    @Override
    public int getItemType() {
        return msgType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public long getMsgid() {
        return msgid;
    }

    public void setMsgid(long msgid) {
        this.msgid = msgid;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
