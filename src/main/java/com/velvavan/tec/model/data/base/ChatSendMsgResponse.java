package com.velvavan.tec.model.data.base;

/**
 * Answer to "chat-send-msg"; only its code is read.
 */
public class ChatSendMsgResponse extends BaseResponse<Object> {
}
