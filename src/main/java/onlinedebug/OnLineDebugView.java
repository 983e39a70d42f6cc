/*
 * Two list operations: append one received message, and clear everything shown.
 */
package onlinedebug;

import app.mvp.MvpView;

/**
 * The online debug screen's list of what arrived on the listened channel. Both may be called off
 * the UI thread.
 */
public interface OnLineDebugView extends MvpView {
    void appendResponse(String response);

    void clearResponses();
}
