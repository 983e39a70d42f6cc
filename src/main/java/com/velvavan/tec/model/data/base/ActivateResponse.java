/*
 * The shape the "app-active" answer is parsed into, using the shared envelope with a single user
 * id as its payload.
 */
package com.velvavan.tec.model.data.base;

/**
 * Answer to "app-active": the user id the server gives this device.
 */
public class ActivateResponse extends BaseResponse<ActivateResponse.ActivateInfo> {

    public static class ActivateInfo {
        private long user_id;

        public long getUser_id() {
            return user_id;
        }
    }
}
