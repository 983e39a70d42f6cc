/*
 * Lists location strings in layout_search_location_item rows; the screen sets a location listener,
 * and each bound row passes its own string to it.
 */
package com.velvavan.tec.ui.adapter.debug;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.yikejia.inquiry.R;

import java.util.List;

/**
 * The location strings of the search screen; a tapped row is passed to the location listener.
 */
public class DebugSearchLocationAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public OnLocationItemClickListener locationListener;

    public DebugSearchLocationAdapter(List<String> data) {
        super(R.layout.layout_search_location_item, data);
    }

    /**
     * An overload that takes this adapter's own listener type; it is separate from the base
     * adapter's item click listener.
     */
    public final void setOnItemClickListener(OnLocationItemClickListener listener) {
        this.locationListener = listener;
    }

    @Override
    public final void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_location, item);
        // Set again on every bind so a recycled row reports its current item; taps before a
        // listener is set are ignored.
        helper.itemView.setOnClickListener(v -> {
            if (locationListener != null) {
                locationListener.onLocationItemClick(item);
            }
        });
    }

    public interface OnLocationItemClickListener {
        void onLocationItemClick(String location);
    }
}
