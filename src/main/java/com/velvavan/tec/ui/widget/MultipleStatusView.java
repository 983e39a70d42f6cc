/*
 * Switches a frame between its laid-out content and four inflated state views, using visibility
 * only. The constructor inflates layout_multiple_status and keeps references to the four state
 * views. Each show method delegates to show, which walks every child and sets it VISIBLE or GONE.
 */
package com.velvavan.tec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.yikejia.inquiry.R;

/**
 * Frame that shows either its content (the children given in the layout file) or one state view:
 * loading, error, no network or empty. The error and no-network views have the ids
 * error_retry_view and no_network_retry_view, so callers attach their retry listeners through
 * findViewById. Nothing is shown in a state view until one of the show calls runs.
 */
public class MultipleStatusView extends FrameLayout {

    public View loadingView;
    public View errorView;
    public View noNetworkView;
    public View emptyView;

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Added before the layout file's children, which the inflater appends after construction.
        LayoutInflater.from(context).inflate(R.layout.layout_multiple_status, this, true);
        loadingView = findViewById(R.id.status_loading_view);
        errorView = findViewById(R.id.error_retry_view);
        noNetworkView = findViewById(R.id.no_network_retry_view);
        emptyView = findViewById(R.id.status_empty_view);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showError() {
        show(errorView);
    }

    public void showNoNetwork() {
        show(noNetworkView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showContent() {
        show(null);
    }

    /**
     * Shows the given state view and hides the others. A null state shows every content child
     * and hides all state views; any state hides the content children.
     */
    public final void show(View state) {
        // Each child is matched by identity against the four stored fields, so any other child
        // counts as content. For example, showEmpty leaves only emptyView VISIBLE, while
        // showContent sets the four state views GONE and every other child VISIBLE.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isState = child == loadingView || child == errorView || child == noNetworkView || child == emptyView;
            boolean visible = isState ? child == state : state == null;
            child.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
