/*
 * Adds the department id to Data's location field for a "chat-create" request.
 */
package com.velvavan.tec.model.data.base;

/**
 * The "data" of "chat-create": the location and the department the chat is for.
 */
public class ChatCreateData extends Data {
    private long department2_id;

    public void setDepartment2_id(long department2_id) {
        this.department2_id = department2_id;
    }
}
