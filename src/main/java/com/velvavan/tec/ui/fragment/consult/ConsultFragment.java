/*
 * Pages the user's chat list. loadPage records the page, sets loading and asks ChatManager, whose
 * answer comes back through ConsultPresenter to showPage or showError. showPage clears loading,
 * works out from the items whether more pages exist, and replaces or extends the adapter's list.
 * The scroll listener and the refresh receiver both call loadPage, so page, loading and lastPage
 * are the shared state that stops duplicate requests. The receiver is registered in initData and
 * unregistered in onDestroyView.
 */
package com.velvavan.tec.ui.fragment.consult;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.web.ChatCallback;
import app.mvp.BaseFragment;
import app.mvp.BasePresenter;
import app.mvp.MvpPresenter;
import app.mvp.MvpView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.velvavan.tec.chat.ChatListRefreshReceiver;
import com.velvavan.tec.chat.ChatManager;
import com.velvavan.tec.model.data.base.BaseResponse;
import com.velvavan.tec.model.data.base.ChatListResponse;
import com.velvavan.tec.ui.activity.chat.Chat3Activity;
import com.velvavan.tec.ui.adapter.ChatListAdapter;
import com.yikejia.inquiry.R;

import java.util.HashMap;
import java.util.List;

/**
 * The consult tab: the user's chats, a page at a time from the chat service (the next page when
 * the list is scrolled to its end), loaded again from page 1 when ChatListRefreshReceiver says the
 * list changed. A row, or its consult button, opens that chat.
 */
public class ConsultFragment extends BaseFragment implements ChatListRefreshReceiver.RefreshListener,
        OnItemClickListener, OnItemChildClickListener {
    public RecyclerView recyclerView;
    public TextView emptyView;
    public ChatListAdapter adapter;
    public ChatListRefreshReceiver refreshReceiver;
    /**
     * The page last asked for, set before its answer arrives.
     */
    public int page = 1;
    /**
     * True once a page came back empty: there is nothing further to load.
     */
    public boolean lastPage = false;
    /**
     * True from loadPage until the answer or an error arrives, so repeated scroll callbacks send
     * only one request.
     */
    public boolean loading = false;

    /**
     * The chat service's answers for the list; dropped once the fragment is gone.
     */
    public static final class ConsultPresenter extends BasePresenter<MvpView> implements ChatCallback {

        /**
         * Only a ChatListResponse reaches showPage, and view is cast to ConsultFragment, so this
         * presenter works only with this fragment.
         */
        @Override
        public void onBaseResponse(BaseResponse response) {
            if (view != null && response instanceof ChatListResponse) {
                ((ConsultFragment) view).showPage(((ChatListResponse) response).getData());
            }
        }

        @Override
        public void onSendResult(BaseResponse response) {
            if (view != null) {
                view.showError(response.getMsg());
            }
        }

        @Override
        public void onError(String msg) {
            if (view != null) {
                view.showError(msg);
            }
        }

        /**
         * The start, finish and params callbacks play no part in the list and do nothing.
         */
        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onParamsReady(HashMap<String, Object> params) {
        }
    }

    @Override
    public final MvpPresenter createPresenter() {
        return new ConsultPresenter();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_consult;
    }

    @Override
    public final void initViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyView = rootView.findViewById(R.id.tv_empty);
        adapter = new ChatListAdapter();
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // Asks for the next page only when scrolling down, with no request pending, more
                // pages expected and the list unable to scroll further down. For example, after
                // page 2, reaching the bottom asks for page 3.
                if (dy > 0 && !loading && !lastPage && !view.canScrollVertically(1)) {
                    loadPage(page + 1);
                }
            }
        });
    }

    @Override
    public final void initData() {
        // Registered here and removed in onDestroyView, so a refresh broadcast never reaches a
        // destroyed view.
        refreshReceiver = ChatListRefreshReceiver.register(getActivity(), this);
        loadPage(1);
    }

    @Override
    public void onDestroyView() {
        ChatListRefreshReceiver.unregister(getActivity(), refreshReceiver);
        super.onDestroyView();
    }

    public final void loadPage(int page) {
        this.page = page;
        loading = true;
        ChatManager.loadPage(page, (ConsultPresenter) presenter);
    }

    /**
     * A failed page can be asked for again.
     */
    @Override
    public void showError(String errMsg) {
        // Clearing loading lets the scroll listener ask again.
        loading = false;
        super.showError(errMsg);
    }

    /**
     * Page 1 replaces the list, a later page is added to its end.
     */
    public final void showPage(List<ChatListResponse.ChatItemInfo> items) {
        loading = false;
        // A null or empty page ends paging. For example, if page 3 comes back empty, lastPage
        // becomes true, nothing is added, and further scrolling asks for nothing more.
        lastPage = items == null || items.isEmpty();
        if (page == 1) {
            // Page 1 resets the list even when it is empty, so a refresh also clears stale rows.
            adapter.setList(items);
        } else if (!lastPage) {
            adapter.addData(items);
        }
        // The empty hint follows the adapter's whole contents, not only the last page.
        emptyView.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
        // A refresh broadcast reloads from page 1, and lastPage is then worked out again from that
        // answer.
        loadPage(1);
    }

    /**
     * Row taps and child taps share openChat.
     */
    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        openChat(position);
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        openChat(position);
    }

    public final void openChat(int position) {
        // position indexes the adapter's current data, and the row's id goes to Chat3Activity as
        // the extra chat_id.
        ChatListResponse.ChatItemInfo item = this.adapter.getData().get(position);
        Intent intent = new Intent(getActivity(), Chat3Activity.class);
        intent.putExtra("chat_id", item.getId());
        startActivity(intent);
    }
}
