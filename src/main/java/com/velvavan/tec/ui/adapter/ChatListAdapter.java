/*
 * Binds one chat session per row, showing its last message, id, creation time and user message
 * count. Every row loads the same doctor avatar. Taps on the consult button reach the host's child
 * click listener because its id is registered in the constructor.
 */
package com.velvavan.tec.ui.adapter;

import android.widget.ImageView;

import app.util4.PictureHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvavan.tec.model.data.base.ChatListResponse;
import com.yikejia.inquiry.R;

public class ChatListAdapter extends BaseQuickAdapter<ChatListResponse.ChatItemInfo, BaseViewHolder> {

    public ChatListAdapter() {
        // Starts with no data; rows appear once a list is handed to the adapter.
        super(R.layout.layout_chat_list_item, null);
        addChildClickViewIds(R.id.mbt_consult);
    }

    @Override
    public final void convert(BaseViewHolder helper, ChatListResponse.ChatItemInfo item) {
        helper.setText(R.id.tv_question, "" + item.getLast_message());
        // The session id is shown in the doctor name field.
        helper.setText(R.id.tv_doctor_name, item.getId() + "");
        helper.setText(R.id.tv_time, item.getCreated_at());
        // The count is wrapped in fixed Chinese text before and after the number.
        helper.setText(R.id.tv_msg_count, "共" + item.getUser_msgcnt() + "条对话");
        ImageView photoView = (ImageView) helper.getView(R.id.iv_photo);
        PictureHelper.getInstance().loadDoctorAvatar(photoView.getContext(), photoView);
    }
}
