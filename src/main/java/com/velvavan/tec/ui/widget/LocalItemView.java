/*
 * Builds a horizontal, vertically centred row by inflating layout_local_item_view into itself and
 * reading the label from the view's XML attributes. The nested listener type is shared with
 * MultiItemLinearLayout for row taps.
 */
package com.velvavan.tec.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yikejia.inquiry.R;

/**
 * A clickable row: the label from the leftText attribute and an arrow on the right.
 */
public class LocalItemView extends LinearLayout {

    public TextView leftTextView;

    public LocalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_local_item_view, this, true);
        leftTextView = findViewById(R.id.tv_item_left);

        // A missing leftText attribute yields null, which the label shows as empty text; the
        // TypedArray is recycled only after reading.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LocalItemView);
        leftTextView.setText(a.getString(R.styleable.LocalItemView_leftText));
        a.recycle();
    }

    /**
     * Tap on a whole row.
     */
    public interface OnItemClickListener {
        void onItemClick();
    }
}
