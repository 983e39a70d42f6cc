/*
 * Inflates its own layout in the constructor, so the input box and button exist at once. init then
 * wires the button, and listener is read only when a tap arrives. getContent and setContent give
 * the screen direct access to the text box.
 */
package com.velvavan.tec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.yikejia.inquiry.R;

import listener.ChatBottomListener;

/**
 * Chat input bar: a text box and a send button. After init, a tap on send reports action 1 to
 * listener, which the screen sets once init has run.
 */
public class ChatBottomView extends LinearLayout {

    public ChatBottomListener listener;
    public EditText inputEdit;
    public Button sendButton;

    public ChatBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // attachToRoot true makes the layout's views children of this bar, so findViewById works
        // right after.
        LayoutInflater.from(context).inflate(R.layout.layout_chat_bottom_view, this, true);
        inputEdit = findViewById(R.id.et_chat_input);
        sendButton = findViewById(R.id.btn_chat_send);
    }

    public void init() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener must be set before the first tap, because a null listener throws here.
                listener.onAction(1);
            }
        });
    }

    /**
     * The typed text, never null.
     */
    public String getContent() {
        return inputEdit.getText().toString();
    }

    public void setContent(String content) {
        inputEdit.setText(content);
    }
}
