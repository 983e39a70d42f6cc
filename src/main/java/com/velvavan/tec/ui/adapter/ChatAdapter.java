/*
 * Binds chat messages to three row layouts chosen by view type and shows a timestamp only where
 * shouldShowTime allows. Sent rows load the user's photo URL from SharedPrefs. Received rows show
 * either a blurred image or link-aware text, always with the doctor avatar. Link callbacks from
 * the text views are forwarded to linkClickListener, which must be set through
 * setOnClickLinkListener before any link is used, because the callbacks call it with no null
 * check.
 */
package com.velvavan.tec.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.util4.PictureHelper;
import app.util4.SharedPrefs;

import time.TimeUtils;

import com.alex.textview.view.LinkTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvavan.tec.model.data.base.ChatMessage;
import com.yikejia.inquiry.R;

import java.util.List;

import app.transform.BlurTransformation;

/**
 * View types: 0 is a sent message, 1 is a received message (text or image), and 2 is the
 * session-closed notice. Links in a message go to linkClickListener: a tapped phone number to
 * onPhoneClicked (the call dialog), a tapped web or mail link to onLinkClicked, a long-pressed
 * link to onLinkLongPressed.
 */
public class ChatAdapter extends BaseMultiItemQuickAdapter<ChatMessage, BaseViewHolder> implements LinkTextView.OnLinkClickListener, LinkTextView.OnLinkLongClickListener {

    /**
     * Set only through setOnClickLinkListener; every link callback below dereferences it directly.
     */
    public ChatLinkClickListener linkClickListener;

    public ChatAdapter(List<ChatMessage> data) {
        super(data);
        // Maps each view type number to its row layout; convert switches on the same numbers.
        addItemType(0, R.layout.layout_chat_send_msg_item);
        addItemType(1, R.layout.layout_chat_receive_msg_item);
        addItemType(2, R.layout.layout_chat_close_item);
    }

    @Override
    public final void convert(BaseViewHolder helper, ChatMessage item) {
        // Any view type other than 0, 1 or 2 is left unbound.
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.tv_send_msg, item.getMsg());
                String userPhoto = SharedPrefs.getString("user_photo", "");
                ImageView ivUser = (ImageView) helper.getView(R.id.iv_photo);
                PictureHelper.getInstance().loadImageWithPlaceholder(ivUser.getContext(),userPhoto,ivUser);
                LinkTextView linkTextView = helper.getView(R.id.tv_send_msg);
                // The adapter itself receives link taps, then passes them on to linkClickListener.
                linkTextView.setOnLinkClickListener(this);
                linkTextView.setOnLinkLongClickListener(this);
                helper.setText(R.id.tv_time, item.getTime());
                // setGone takes "hide", hence the negation: the time view is gone whenever
                // shouldShowTime returns false.
                helper.setGone(R.id.tv_time, !shouldShowTime(helper, item));
                break;
            case 1:
                // For image messages the message text holds the picture location passed to Glide.
                if ("image".equals(item.getType())) {
                    helper.setVisible(R.id.tv_receive_msg, false);
                    String pic = item.getMsg();
                    // Only GIF images get the receive-bubble background; others get none, as a
                    // recycled holder may still have it.
                    if (!TextUtils.isEmpty(pic) && pic.endsWith(".gif")) {
                        helper.setBackgroundResource(R.id.iv_pic, R.drawable.shape_chat_receive_msg);
                    } else {
                        helper.setBackgroundResource(R.id.iv_pic, 0);
                    }
                    ImageView ivPic = (ImageView) helper.getView(R.id.iv_pic);
                    ivPic.setVisibility(View.VISIBLE);
                    PictureHelper.getInstance();
                    Context context = ivPic.getContext();
                    // The image is blurred with radius 12 and skips both disk and memory caches,
                    // so every bind loads it again; the placeholder shows while it loads and the
                    // result fades in over 1000 ms.
                    Glide.with(context).load(pic)
                            .apply(RequestOptions.bitmapTransform(new BlurTransformation(context, 12))
                                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                                    .placeholder(R.drawable.icon_chat_pic_placeholder))
                            .transition(DrawableTransitionOptions.withCrossFade(1000)).into(ivPic);
                } else {
                    // The text branch must restore the text view and hide the picture, since a
                    // recycled holder may last have shown an image message.
                    helper.setVisible(R.id.tv_receive_msg, true);
                    helper.setText(R.id.tv_receive_msg, item.getMsg());
                    ImageView ivPic = (ImageView) helper.getView(R.id.iv_pic);
                    ivPic.setVisibility(View.GONE);
                    LinkTextView receivedTextView = helper.getView(R.id.tv_receive_msg);
                    receivedTextView.setOnLinkClickListener(this);
                    receivedTextView.setOnLinkLongClickListener(this);
                }
                ImageView ivDoctor = (ImageView) helper.getView(R.id.iv_photo);
                // The doctor avatar is loaded for both image and text rows.
                PictureHelper.getInstance().loadDoctorAvatar( ivDoctor.getContext(),ivDoctor);
                helper.setText(R.id.tv_time, item.getTime());
                helper.setGone(R.id.tv_time, !shouldShowTime(helper, item));
                break;
            case 2:
                helper.setText(R.id.tv_close, "当前会话已经关闭");
                break;
        }
    }

    // The time is shown for the first message and when more than 30 seconds passed since the previous one
    public final boolean shouldShowTime(BaseViewHolder helper, ChatMessage item) {
        // Compares against the item before this one in the adapter's data, found through the
        // holder's layout position.
        List<ChatMessage> data = getData();
        int index = helper.getLayoutPosition();
        // The gap must exceed 30000 ms: times converted to 10:00:00 and 10:00:31 give 31000 and
        // show the time, while exactly 30 seconds apart gives 30000 and hides it.
        long ddl = 30 * 1000;
        if (index == 0) {
            return true;
        }
        String lastTime = data.get(index - 1).getTime();
        String currentTime = item.getTime();
        long lastStamp = TimeUtils.toMillis(lastTime);
        long currentStamp = TimeUtils.toMillis(currentTime);
        // Both strings are converted by TimeUtils.toMillis, so the result depends on how it parses
        // the message time format.
        return currentStamp - lastStamp > ddl;
    }

    @Override
    public void onTelLinkClick(String phoneNumber) {
        linkClickListener.onPhoneClicked(phoneNumber);
    }

    @Override
    public void onMailLinkClick(String mailAddress) {
        // Mail and web links both reach onLinkClicked, so the listener gets only the link text to
        // tell them apart.
        linkClickListener.onLinkClicked(mailAddress);
    }

    @Override
    public void onWebUrlLinkClick(String url) {
        linkClickListener.onLinkClicked(url);
    }

    @Override
    public void onLongClick(String text) {
        linkClickListener.onLinkLongPressed(text);
    }

    public void setOnClickLinkListener(ChatLinkClickListener linkClickListener) {
        this.linkClickListener = linkClickListener;
    }

    /**
     * Implemented by the screen that hosts the chat; the adapter passes on the raw link text
     * unchanged.
     */
    public interface ChatLinkClickListener {

        void onLinkLongPressed(String content);

        void onLinkClicked(String content);

        void onPhoneClicked(String content);
    }
}
