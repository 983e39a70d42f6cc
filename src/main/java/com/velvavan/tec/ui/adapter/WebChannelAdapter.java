/*
 * Shows each web channel as a switch labelled with its name, checked from the item's status.
 * Toggling a switch saves its state through WebChannelCheckedListener, which finds the channel by
 * name. That listener writes to prefs only while the listener field here is non-null.
 */
package com.velvavan.tec.ui.adapter;

import android.widget.Switch;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvavan.tec.model.data.base.WebChannelData;
import com.yikejia.inquiry.R;

import java.util.List;

public class WebChannelAdapter extends BaseQuickAdapter<WebChannelData, BaseViewHolder> {

    /**
     * Its only use in the shown code is a null check in WebChannelCheckedListener, which turns
     * preference writes on or off.
     */
    public WebChannelListener listener;

    public WebChannelAdapter(List<WebChannelData> data) {
        super(R.layout.layout_web_channel_item, data);
    }

    @Override
    public final void convert(BaseViewHolder helper, WebChannelData item) {
        boolean isCheck = item.isStatus();
        String channelName = item.getName();
        Switch swt = helper.getView(R.id.swt);
        // A recycled switch still holds the listener of the channel it showed before.
        swt.setOnCheckedChangeListener(null);
        // The state is set while no listener is attached, so binding a row never writes to prefs.
        swt.setChecked(isCheck);
        helper.setText(R.id.swt, channelName);
        // The channel is identified by name, not by position, when the switch is toggled.
        swt.setOnCheckedChangeListener(new WebChannelCheckedListener(this, channelName));
    }

    /**
     * Declares no methods; it only marks the listener field as set or unset.
     */
    public interface WebChannelListener {

    }
}
