/*
 * Methods fall into pushes, which a caller fires to report an event (the on… and show… slots), and
 * queries, which return the screen's input, filter words or hot words. As every method has a body,
 * adding a slot breaks no implementing screen, and a slot a screen leaves out does nothing or
 * returns its default.
 */
package chatmvp;

import app.mvp.MvpView;

import com.velvavan.tec.model.data.base.ChatHistoryResponse;
import com.velvavan.tec.model.data.base.ChatMessage;
import com.velvavan.tec.model.data.base.ChatPullResponse;
import com.velvavan.tec.model.data.base.ChatResponse;
import com.velvavan.tec.model.data.base.FilterWordsItem;

import java.util.List;

/**
 * A chat screen, as ChatPresenter and the chat service report to it. Every slot has an empty
 * default, so a screen implements only the ones it shows.
 */
public interface ChatMessageView extends MvpView {

    /**
     * An empty string, never null, by default.
     */
    default String getInputText() {
        return "";
    }

    /**
     * A chat page to fetch (chat-create's answer, or a pull that asks for it); no data means the
     * region has no chat.
     */
    default void onChatRequested(ChatPullResponse response) {
    }

    /**
     * The fetched page's chat (fetch-page's answer); null when the answer had none.
     */
    default void onChatCreated(ChatResponse.ChatInfo chatInfo) {
    }

    /**
     * A message whose only button ends the screen.
     */
    default void showErrorDialog(String message) {
    }

    /**
     * ChatPresenter.dispatch sends only a non-empty list here; an empty or missing one goes to
     * onConnected.
     */
    default void onMessagesPulled(List<ChatPullResponse.ChatMessageInfo> messages) {
    }

    default void onChatHistory(ChatHistoryResponse response) {
    }

    /**
     * The chat moved or failed: msg with its type, data with the url and chat id.
     */
    default void showTypedNotice(ChatPullResponse response) {
    }

    /**
     * The chat was closed.
     */
    default void showServiceNotice(ChatPullResponse response) {
    }

    /**
     * The doctor's side is online, with nothing new.
     */
    default void onConnected() {
    }

    /**
     * After a failure, the chat is to be taken up again.
     */
    default void resumeChatSession() {
    }

    default void startChatSession() {
    }

    /**
     * ChatPresenter sends here both a failed answer's msg and the service's own error text.
     */
    default void onError(String text) {
    }

    default void onInfo(String text) {
    }

    default void onTip(String text) {
    }

    default void onChatIdle() {
    }

    default void onReset() {
    }

    /**
     * A message seen on the web-page chat; may be called off the UI thread.
     */
    default void onMessageReceived(ChatMessage message) {
    }

    /**
     * Null by default, unlike getHotWords' empty array, so a caller must check for null before
     * iterating.
     */
    default List<FilterWordsItem> getFilterWords() {
        return null;
    }

    default String[] getHotWords() {
        return new String[0];
    }

    default void clearInput() {
    }

    /**
     * The appraisal dialog's stars and text, kept to fill the dialog next time.
     */
    default void setAppraisal(int rating, String text) {
    }
}
