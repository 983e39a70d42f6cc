/*
 * A single callback through which the chat input bar reports user actions as integer codes.
 */
package listener;

/**
 * Receives the actions of a ChatBottomView. Action 1 is send.
 */
public interface ChatBottomListener {
    void onAction(int action);
}
