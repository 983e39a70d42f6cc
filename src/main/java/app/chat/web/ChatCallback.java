/*
 * Receives chat flow events: start and finish, server responses, prepared request parameters, and
 * error messages.
 */
package app.chat.web;

import com.velvavan.tec.model.data.base.BaseResponse;

import java.util.HashMap;

public interface ChatCallback {
    void onStart();

    void onFinish();

    void onSendResult(BaseResponse br);

    void onBaseResponse(BaseResponse br);

    void onParamsReady(HashMap<String, Object> params);

    void onError(String msg);
}
