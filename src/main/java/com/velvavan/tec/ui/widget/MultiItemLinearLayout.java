/*
 * Builds a row by inflating layout_multi_item_view into itself, then fills the left label, right
 * text and optional right icon from XML attributes. At runtime callers change the right text with
 * setRightText and read it back with getRightText. Row taps go through setOnItemClickListener,
 * which wraps the listener type declared in LocalItemView.
 */
package com.velvavan.tec.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yikejia.inquiry.R;

/**
 * A clickable row: the label from leftText, then a right text (rightText) or, with showRightIcon,
 * a right image, then an arrow.
 */
public class MultiItemLinearLayout extends LinearLayout {

    public TextView leftTextView;
    public TextView rightTextView;
    public ImageView rightIconView;

    public MultiItemLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflating with attachToRoot true adds the layout's views to this row, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_multi_item_view, this, true);
        leftTextView = findViewById(R.id.tv_item_left);
        rightTextView = findViewById(R.id.tv_item_right);
        rightIconView = findViewById(R.id.iv_item_right);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiItemLinearLayout);
        leftTextView.setText(a.getString(R.styleable.MultiItemLinearLayout_leftText));
        rightTextView.setText(a.getString(R.styleable.MultiItemLinearLayout_rightText));
        // The icon is only ever made visible here, never hidden, so without showRightIcon it keeps
        // the visibility the inflated layout gives it.
        if (a.getBoolean(R.styleable.MultiItemLinearLayout_showRightIcon, false)) {
            rightIconView.setVisibility(View.VISIBLE);
        }
        a.recycle();
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
    }

    public String getRightText() {
        // Returns the text currently shown, so a null passed to setRightText comes back as an
        // empty string.
        return rightTextView.getText().toString();
    }

    public ImageView getRightIconView() {
        return rightIconView;
    }

    /**
     * Taps on the row go to the listener. This takes the row's click listener, so setOnClickListener
     * replaces it and the other way round.
     */
    public void setOnItemClickListener(final LocalItemView.OnItemClickListener listener) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap calls the listener with no view argument, so a listener shared by
                // several rows cannot tell which one fired.
                listener.onItemClick();
            }
        });
    }
}
