/*
 * Works on the activity's webView and bottomView, so it must run on the UI thread that owns them.
 */
package com.velvavan.tec.ui.activity.chat2.h5;

/**
 * Sends the typed text through the chat page: loads the script that defines the page's
 * modifyInputText (which fills the page's input and presses its send), calls it, then clears the
 * input. A null script (an unknown platform) sends nothing.
 */
public final class EvalScriptTask implements Runnable {
    public final ChatH5Activity activity;
    /**
     * Handed straight to loadUrl, so it must be a javascript: URL; it may be null.
     */
    public final String script;

    public EvalScriptTask(ChatH5Activity activity, String script) {
        this.activity = activity;
        this.script = script;
    }

    @Override
    public final void run() {
        if (script == null) {
            return;
        }
        // The function must be defined before it is called, so these two loads keep this order.
        activity.webView.loadUrl(script);
        activity.webView.loadUrl("javascript:modifyInputText();");
        // Clears the native input box right after handing both scripts to the page.
        activity.bottomView.setContent("");
    }
}
