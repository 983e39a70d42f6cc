/*
 * One button per label, in layout_online_debug_item rows.
 */
package com.velvavan.tec.ui.adapter.debug;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.yikejia.inquiry.R;

import java.util.List;

/**
 * The online debug screen's buttons, one per label; a tap goes to the item child click listener.
 */
public class OnlineDebugAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public OnlineDebugAdapter(List<String> data) {
        super(R.layout.layout_online_debug_item, data);
        // Registers the button with the base adapter so its taps reach the item child click
        // listener with the row's position.
        addChildClickViewIds(R.id.btn_debug);
    }

    @Override
    public final void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.btn_debug, item);
    }
}
