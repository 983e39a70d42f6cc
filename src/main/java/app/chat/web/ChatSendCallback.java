/*
 * Handles the Retrofit reply to a chat send. A successful body is read as text and passed with the
 * service's callback to the service's fetchPage. A failed call, a non-success status or a read
 * error instead sets service state 1 with that callback.
 */
package app.chat.web;

import android.util.Log;

import com.velvavan.tec.chat.ChatService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ChatSendCallback implements Callback<ResponseBody> {
    public final ChatService service;

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        service.setState(1, service.callback);
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            try {
                // A null body or a failed read throws here and falls into the catch below.
                String param = response.body().string();
                Log.d("msg", "sendLastFunction = " + param);
                service.fetchPage(param, service.callback);
            } catch (Exception e) {
                service.setState(1, service.callback);
            }
        } else {
            service.setState(1, service.callback);
        }
    }

    public ChatSendCallback(ChatService service) {
        this.service = service;
    }
}
