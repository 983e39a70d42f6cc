// Stand-in for com.alex.textview.view.LinkTextView (com.alex:textView, not served by any registry):
// a TextView that turns the phone numbers, e-mail addresses and web links in its text into
// clickable spans. A tap on one calls the matching OnLinkClickListener method with the matched
// text; a long press on one calls OnLinkLongClickListener.onLongClick with it.
package com.alex.textview.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkTextView extends TextView {

    private static final int TEL = 0;
    private static final int MAIL = 1;
    private static final int WEB = 2;

    public interface OnLinkClickListener {

        void onTelLinkClick(String phoneNumber);

        void onMailLinkClick(String mailAddress);

        void onWebUrlLinkClick(String url);
    }

    public interface OnLinkLongClickListener {

        void onLongClick(String text);
    }

    private OnLinkClickListener linkClickListener;
    private OnLinkLongClickListener linkLongClickListener;
    private int touchOffset = -1;
    private boolean longClicked;

    public LinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setMovementMethod(LinkMovementMethod.getInstance());
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LinkSpan span = spanAt(touchOffset);
                if (span == null || linkLongClickListener == null) {
                    return false;
                }
                longClicked = true;
                linkLongClickListener.onLongClick(span.text);
                return true;
            }
        });
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        linkClickListener = listener;
    }

    public void setOnLinkLongClickListener(OnLinkLongClickListener listener) {
        linkLongClickListener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text == null || text.length() == 0) {
            super.setText(text, type);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        // E-mail first, so the domain part of an address is not taken as a web link.
        addLinks(spannable, Patterns.EMAIL_ADDRESS, MAIL);
        addLinks(spannable, Patterns.WEB_URL, WEB);
        addLinks(spannable, Patterns.PHONE, TEL);
        super.setText(spannable, BufferType.SPANNABLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchOffset = getOffsetForPosition(event.getX(), event.getY());
            longClicked = false;
        }
        return super.onTouchEvent(event);
    }

    private static void addLinks(Spannable spannable, Pattern pattern, int type) {
        Matcher matcher = pattern.matcher(spannable);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String match = matcher.group();
            // Phone numbers need at least 7 digits, so dates and short numbers stay plain text.
            if (type == TEL && match.replaceAll("\\D", "").length() < 7) {
                continue;
            }
            if (spannable.getSpans(start, end, LinkSpan.class).length == 0) {
                spannable.setSpan(new LinkSpan(type, match), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private LinkSpan spanAt(int offset) {
        CharSequence text = getText();
        if (offset < 0 || !(text instanceof Spannable)) {
            return null;
        }
        LinkSpan[] spans = ((Spannable) text).getSpans(offset, offset, LinkSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }

    private static final class LinkSpan extends ClickableSpan {
        final int type;
        final String text;

        LinkSpan(int type, String text) {
            this.type = type;
            this.text = text;
        }

        @Override
        public void onClick(View widget) {
            LinkTextView view = (LinkTextView) widget;
            if (view.longClicked) {
                view.longClicked = false;
                return;
            }
            OnLinkClickListener listener = view.linkClickListener;
            if (listener == null) {
                return;
            }
            if (type == TEL) {
                listener.onTelLinkClick(text);
            } else if (type == MAIL) {
                listener.onMailLinkClick(text);
            } else {
                listener.onWebUrlLinkClick(text);
            }
        }
    }
}
