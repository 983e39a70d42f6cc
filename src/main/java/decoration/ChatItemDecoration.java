/*
 * Gives every row a top and bottom inset of 4dp, so neighbouring rows meet with a combined gap;
 * left and right stay zero.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the chat rows 8dp apart.
 */
public class ChatItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast truncates: density 2.0 gives 8px per side, 1.5 gives 6px.
        int half = (int) (4 * view.getResources().getDisplayMetrics().density);
        outRect.set(0, half, 0, half);
    }
}
