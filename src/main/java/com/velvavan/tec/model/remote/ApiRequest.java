/*
 * Declares the server endpoints for Retrofit, which Api turns into one implementation. Most calls
 * return an RxJava Observable that sends the POST only when subscribed, and again on each new
 * subscription. Their paths are relative and resolve against Api's baseUrl. fetchChatPage instead
 * returns a plain Call to an absolute address given by @Url, with its own Cookie and Referer
 * headers, and the caller must execute or enqueue it. The chat flow runs create or pull, then the
 * page fetch, then fetch-page with the page text.
 */
package com.velvavan.tec.model.remote;

import com.velvavan.tec.model.data.base.ActivateResponse;
import com.velvavan.tec.model.data.base.BaseResponse;
import com.velvavan.tec.model.data.base.ChatHistoryResponse;
import com.velvavan.tec.model.data.base.ChatListResponse;
import com.velvavan.tec.model.data.base.ChatPullResponse;
import com.velvavan.tec.model.data.base.ChatResponse;
import com.velvavan.tec.model.data.base.ChatSendMsgResponse;
import com.velvavan.tec.model.data.base.ClientLoginResponse;
import com.velvavan.tec.model.data.base.FeedBackResponse;
import com.velvavan.tec.model.data.base.FilterWordsListResponse;
import com.velvavan.tec.model.data.base.PreDispatchResponse;
import com.velvavan.tec.model.data.base.UpdateWebStateResponse;
import com.velvavan.tec.model.data.base.VirtualPositionListResponse;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The app's server calls. Each body is the {"common": ..., "data": ...} map a presenter builds.
 */
public interface ApiRequest {

    @POST("api/app/active")
    Observable<ActivateResponse> loadActivate(@Body Map<String, Object> body);

    @POST("api/app/pre-dispatch")
    Observable<PreDispatchResponse> preDispatch(@Body Map<String, Object> body);

    @POST("api/app/filter-words")
    Observable<FilterWordsListResponse> filterWordsList(@Body Map<String, Object> body);

    @POST("api/app/feedback")
    Observable<FeedBackResponse> commitFeedBack(@Body Map<String, Object> body);

    @POST("api/app/virtual-positions")
    Observable<VirtualPositionListResponse> loadVirtualPositionList(@Body Map<String, Object> body);

    /**
     * chat-create answers with the same type as pull, so one handler can read both.
     */
    @POST("api/chat/create")
    Observable<ChatPullResponse> chatCreate(@Body Map<String, Object> body);

    /**
     * Fetches the chat page that chat-create (or a pull) named, with its cookie and referer; the
     * page text goes back to the server through chatPullFetchPage.
     */
    @POST
    Call<ResponseBody> fetchChatPage(@Header("Cookie") String cookie, @Header("Referer") String refer,
                                     @Body Map<String, Object> body, @Url String url);

    @POST("api/chat/fetch-page")
    Observable<ChatResponse> chatPullFetchPage(@Body Map<String, Object> body);

    /**
     * chat_id goes in the query string, apart from the map body.
     */
    @POST("api/chat/pull")
    Observable<ChatPullResponse> chatPull(@Body Map<String, Object> body, @Query("chat_id") long chatId);

    /**
     * Both ids go in the query string, while the body carries only the common and data map.
     */
    @POST("api/chat/recv-message")
    Observable<BaseResponse<Object>> chatPullRecvMessage(@Body Map<String, Object> body, @Query("chat_id") long chatId,
                                                         @Query("maxid") long maxId);

    @POST("api/chat/send-msg")
    Observable<ChatSendMsgResponse> chatSendMsg(@Body Map<String, Object> body);

    @POST("api/chat/history")
    Observable<ChatHistoryResponse> chatHistory(@Body Map<String, Object> body);

    /**
     * page is a query parameter; the body stays the shared map.
     */
    @POST("api/chat/list")
    Observable<ChatListResponse> chatList(@Body Map<String, Object> body, @Query("page") int page);

    @POST("api/chat/client-log")
    Observable<ClientLoginResponse> clientLog(@Body Map<String, Object> body);

    /**
     * web-state and client-log both use ClientLoginData as their data part.
     */
    @POST("api/chat/web-state")
    Observable<UpdateWebStateResponse> updateWebState(@Body Map<String, Object> body);
}
