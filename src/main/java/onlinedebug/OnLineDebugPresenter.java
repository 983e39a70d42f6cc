/*
 * Passes a ChatManager message to the view only while listening is true and the message's channel
 * equals the stored channel. stopListening unregisters from ChatManager and clears the flag.
 */
package onlinedebug;

import app.mvp.BasePresenter;

import com.velvavan.tec.chat.ChatManager;

/**
 * Listens on one chat service channel for the online debug screen: while listening, every message
 * ChatManager passes on for that channel is added to the screen's list.
 */
public class OnLineDebugPresenter extends BasePresenter<OnLineDebugView> {
    public boolean listening;
    public String channel;

    /**
     * Called by ChatManager for each message of a channel, from any thread.
     */
    public void onMessage(String channel, String message) {
        // The view is read once into a local, so a detach on another thread between the check and
        // the call cannot change it midway.
        OnLineDebugView view = this.view;
        if (listening && view != null && channel != null && channel.equals(this.channel)) {
            view.appendResponse(message);
        }
    }

    public void stopListening() {
        ChatManager.removeListener(1, this);
        listening = false;
    }
}
