/*
 * loadChat and dispatch are the two entry points with logic: loadChat records chatId and sends a
 * chat-history request, and dispatch routes any answer by its class and, for pull answers, by
 * type. A null view makes every route do nothing, so answers arriving after the view is gone are
 * dropped. onFinish and onParamsReady are accepted and ignored.
 */
package chatmvp;

import app.chat.web.ChatCallback;
import app.mvp.BasePresenter;

import com.velvavan.tec.model.data.base.BaseResponse;
import com.velvavan.tec.model.data.base.ChatHistoryResponse;
import com.velvavan.tec.model.data.base.ChatPullData;
import com.velvavan.tec.model.data.base.ChatPullResponse;
import com.velvavan.tec.model.data.base.ChatResponse;
import com.velvavan.tec.model.data.base.Common;

import java.util.HashMap;
import java.util.List;

/**
 * The chat screens' presenter. Answers come either through its own requests (onSuccess,
 * onResponseError) or, as the chat service's callback, through onBaseResponse (code 0) and
 * onSendResult (other codes); both paths hand them to the view by their kind.
 */
public class ChatPresenter extends BasePresenter<ChatMessageView> implements ChatCallback {
    /**
     * Set only by loadChat, before its request is sent, and used as that request's chat_id.
     */
    public long chatId;
    /**
     * Set by the web-page chat screen before it reports (1) or not (0).
     */
    public int mode;
    /**
     * A web-page chat's page and platform ("kst" or "swt"), read by the chat service in state 2.
     */
    public String url;
    public String hospitalType;

    /**
     * Takes up the given chat: its history goes to the view's onChatHistory.
     */
    public final void loadChat(ChatResponse.ChatInfo info) {
        chatId = info.getChat_id();
        HashMap<String, Object> map = new HashMap<>();
        // params must hold a Common under "common"; that object's type is set to chat-history
        // before it goes into the request map.
        Common common = (Common) params.get("common");
        common.setType("chat-history");
        map.put("common", common);
        ChatPullData data = new ChatPullData();
        data.setAddrdetail(getLocation());
        data.setChat_id(chatId);
        map.put("data", data);
        request(apiRequest.chatHistory(view.putExtras(map)), Boolean.FALSE, Boolean.FALSE);
    }

    /**
     * A pull (or chat-create) answer goes by its type; fetch-page and history answers to their own
     * slots. Other answers (sent messages, acknowledgements, reports) need nothing shown.
     */
    public final void dispatch(BaseResponse response) {
        if (view == null) {
            return;
        }
        if (response instanceof ChatPullResponse) {
            ChatPullResponse pullResponse = (ChatPullResponse) response;
            // Only the fetch-page, end and redirect types have their own slots; every other type
            // is read as an ordinary pull.
            switch (pullResponse.getType()) {
                case ChatPullResponse.TYPE_FETCH_PAGE:
                    view.onChatRequested(pullResponse);
                    break;
                case ChatPullResponse.TYPE_END:
                    view.showServiceNotice(pullResponse);
                    break;
                case ChatPullResponse.TYPE_REDIRECT:
                    view.showTypedNotice(pullResponse);
                    break;
                default:
                    // Worked cases: a pull whose data is null, or whose list is empty, goes to
                    // onConnected; one carrying two messages goes to onMessagesPulled with both.
                    List<ChatPullResponse.ChatMessageInfo> messages = pullResponse.data != null ? pullResponse.data.getMessages() : null;
                    if (messages != null && !messages.isEmpty()) {
                        view.onMessagesPulled(messages);
                    } else {
                        view.onConnected();
                    }
                    break;
            }
        } else if (response instanceof ChatResponse) {
            view.onChatCreated(((ChatResponse) response).getData());
        } else if (response instanceof ChatHistoryResponse) {
            view.onChatHistory((ChatHistoryResponse) response);
        }
    }

    @Override
    public void onSuccess(BaseResponse response) {
        dispatch(response);
    }

    @Override
    public void onResponseError(BaseResponse response) {
        if (view != null) {
            view.onError(response.getMsg());
        }
    }

    @Override
    public void onBaseResponse(BaseResponse response) {
        dispatch(response);
    }

    @Override
    public void onSendResult(BaseResponse response) {
        // Non-zero service codes are shown like failed requests: the answer's msg goes to
        // view.onError.
        onResponseError(response);
    }

    @Override
    public void onError(String msg) {
        if (view != null) {
            view.onError(msg);
        }
    }

    /**
     * The service's retry after a failure (state 1).
     */
    @Override
    public void onStart() {
        if (view != null) {
            view.resumeChatSession();
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onParamsReady(HashMap<String, Object> params) {
    }
}
