/*
 * Adds result to the shared response fields; it stays false when the server sends none.
 */
package com.velvavan.tec.model.data.base;

/**
 * Answer to a feedback submission: result tells whether it was taken, msg is shown to the user.
 */
public class FeedBackResponse extends BaseResponse<Object> {
    private boolean result;

    public boolean isResult() {
        return result;
    }
}
