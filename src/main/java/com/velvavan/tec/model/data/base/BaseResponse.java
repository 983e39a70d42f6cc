/*
 * The shared envelope every answer is parsed into, where T is each action's payload;
 * ChatService.execute routes each answer by code.
 */
package com.velvavan.tec.model.data.base;

/**
 * The server's answer envelope: code 0 is success, msg a message for the user, data the payload.
 */
public class BaseResponse<T> {
    public int code;
    public String msg;
    public T data;

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
