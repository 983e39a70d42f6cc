/*
 * Debug screen that runs a grid of command buttons and a scrolling log of responses. initView
 * connects chat through ChatManager; initData loads the button labels from a string array into a
 * three-column grid and binds the shared responses list to the log. Start registers the presenter
 * as a ChatManager listener on "chat-history", Stop and onStop end that, and H5 opens another
 * screen. The presenter calls appendResponse and clearResponses, which switch to the UI thread
 * before changing the list the adapter reads, and a long press on a log line copies its text.
 */
package com.velvavan.tec.ui.activity.debug;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvavan.tec.base.BackBaseActivity;
import com.velvavan.tec.chat.ChatManager;
import com.velvavan.tec.chat.ChatService;
import com.velvavan.tec.ui.adapter.debug.OnlineDebugAdapter;
import com.velvavan.tec.ui.adapter.debug.OnlineDebugResponseAdapter;
import com.yikejia.inquiry.R;

import app.mvp.BasePresenter;
import onlinedebug.OnLineDebugView;
import onlinedebug.OnLineDebugPresenter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 线上调试界面
 *
 */
public class OnLineDebugActivity extends BackBaseActivity
        implements OnLineDebugView, OnItemChildClickListener, OnItemChildLongClickListener {

    public RecyclerView buttonList;
    public RecyclerView responseList;
    /**
     * Backing list of responseAdapter; changed in initData and on the UI thread in appendResponse
     * and clearResponses, always followed by an adapter notification.
     */
    public ArrayList<String> responses = new ArrayList<>();
    public OnlineDebugResponseAdapter responseAdapter;

    @Override
    public final BasePresenter createPresenter() {
        return new OnLineDebugPresenter();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_online_debug;
    }

    @Override
    public final void initData() {
        setTitleText("本地调试");

        // Button labels come from this array; onItemChildClick acts only on labels equal to the
        // start, stop and h5 strings.
        String[] array = this.getResources().getStringArray(R.array.online_debug);
        BaseQuickAdapter<String, BaseViewHolder> adapter = new OnlineDebugAdapter(Arrays.asList(array));

        // 列数
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        buttonList.setLayoutManager(layoutManager);
        buttonList.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);

        // Clears any earlier entries before a new adapter is bound to the list.
        responses.clear();
        responseAdapter = new OnlineDebugResponseAdapter(responses);
        LinearLayoutManager responseLayoutManager = new LinearLayoutManager(this);
        responseList.setLayoutManager(responseLayoutManager);
        responseList.setAdapter(responseAdapter);
        responseAdapter.setOnItemChildLongClickListener(this);
    }

    @Override
    public final void initView() {
        buttonList = findViewById(R.id.rv1);
        responseList = findViewById(R.id.rv2);


        TextView modeText = findViewById(R.id.tv_mode);
        // The mode label means "release version".
        modeText.setText("正式版");
        ChatService service = ChatManager.chatService;
        // A null service counts as offline, so the service is started instead of connecting.
        if (service != null ? service.online : false) {
            ChatManager.connect();
        } else {
            ChatManager.startService(false);
        }
        // Whichever branch ran, the connection is then dropped and reopened, and test mode is
        // switched off.
        ChatManager.disconnect();
        ChatManager.connect();
        ChatManager.setTestMode(false);
    }

    @Override
    public final void setListeners() {
    }

    @Override
    public final void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        String button = (String) adapter.getData().get(position);

        // Clicks are ignored until a presenter exists, since each branch below casts and uses it.
        if (presenter == null) {
            return;
        }
        if (button.equals(getString(R.string.start))) {
            OnLineDebugPresenter onLineDebugPresenter = (OnLineDebugPresenter) this.presenter;
            // Starting while already listening stops and clears the log first, so Start restarts
            // with an empty log.
            if (onLineDebugPresenter.listening) {
                onLineDebugPresenter.stopListening();
                onLineDebugPresenter.view.clearResponses();
            }
            onLineDebugPresenter.listening = true;
            onLineDebugPresenter.channel = "chat-history";
            ChatManager.addListener(onLineDebugPresenter);
        } else if (button.equals(getString(R.string.stop))) {
            OnLineDebugPresenter onLineDebugPresenter = (OnLineDebugPresenter) this.presenter;
            onLineDebugPresenter.stopListening();
        } else if (button.equals(getString(R.string.h5))) {
            final Intent intent = new Intent(this, OnLineH5Activity.class);
            this.startActivity(intent);
        }
    }

    @Override
    public final boolean onItemChildLongClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

        // Position indexes the adapter's own data, so the copied text is the tapped log line.
        String response = (String) adapter.getData().get(position);
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, response));
        // Returns false, so the long click is not reported as consumed.
        return false;
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Listening ends whenever the screen leaves view; start begins it again.
        if (this.presenter != null) {
            OnLineDebugPresenter onLineDebugPresenter = (OnLineDebugPresenter) this.presenter;
            onLineDebugPresenter.stopListening();
        }
    }

    @Override
    public final void appendResponse(String response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Adding at index size appends; e.g. with 2 entries the new one lands at 2, which
                // is the index passed to notifyItemInserted and scrollToPosition.
                responses.add(responses.size(), response);
                responseAdapter.notifyItemInserted(responses.size() - 1);
                if (responses != null && responses.size() > 0) {
                    responseList.scrollToPosition(responses.size() - 1);
                }
            }
        });
    }

    @Override
    public final void clearResponses() {
        // Posted to the UI thread like appendResponse, so a clear and an append from other threads
        // run in the order they were posted.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                responses.clear();
                responseAdapter.notifyDataSetChanged();
            }
        });
    }
}
