/*
 * ChatService.recvMessage builds this and also passes the same chat id and maxid as separate call
 * arguments.
 */
package com.velvavan.tec.model.data.base;

/**
 * The "data" of "chat-pull::recv-message": the chat and the last message id the screen has shown.
 */
public class ChatPullRecvMessageData extends Data {
    private long chat_id;
    private long maxid;

    public void setChat_id(long chat_id) {
        this.chat_id = chat_id;
    }

    public void setMaxid(long maxid) {
        this.maxid = maxid;
    }
}
