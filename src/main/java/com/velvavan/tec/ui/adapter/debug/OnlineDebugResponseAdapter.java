/*
 * One text line per received string, in layout_online_debug_response_item rows.
 */
package com.velvavan.tec.ui.adapter.debug;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.yikejia.inquiry.R;

import java.util.List;

/**
 * What arrived on the listened channel, one line each; a long press goes to the item child long
 * click listener.
 */
public class OnlineDebugResponseAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public OnlineDebugResponseAdapter(List<String> data) {
        super(R.layout.layout_online_debug_response_item, data);
        // Registers the text view so a long press reaches the item child long click listener with
        // the row's position; plain taps do nothing here.
        addChildLongClickViewIds(R.id.tv_response);
    }

    @Override
    public final void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_response, item);
    }
}
