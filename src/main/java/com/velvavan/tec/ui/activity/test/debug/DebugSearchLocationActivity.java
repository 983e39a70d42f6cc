/*
 * Shows the location strings from a resource array in a list, narrows them as the user types, and
 * saves a tapped entry as the virtual position through VirtualPositionActivity, closing the screen
 * on success. allLocations holds the full list. shownLocations is the subset the adapter displays;
 * filterLocations refills it in place, then calls refreshEmptyState and notifies the adapter. A
 * switch button toggles filterEnabled: when it is off, the typed text itself becomes the only list
 * entry, so any free text can be tapped and saved. initView must run first because initData and
 * the listeners use the views it binds.
 */
package com.velvavan.tec.ui.activity.test.debug;

import app.mvp.BasePresenter;
import app.mvp.MvpView;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.tec.base.BackBaseActivity;
import com.velvavan.tec.ui.activity.virtual.VirtualPositionActivity;
import com.velvavan.tec.ui.adapter.debug.DebugSearchLocationAdapter;
import com.velvavan.tec.ui.widget.MultipleStatusView;
import com.yikejia.inquiry.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.toast.ToastUtils;

public class DebugSearchLocationActivity extends BackBaseActivity<MvpView, BasePresenter<MvpView>>
        implements DebugSearchLocationAdapter.OnLocationItemClickListener {
    public EditText searchEdit;
    public RecyclerView locationList;
    /**
     * Loaded once from resources in initData. Arrays.asList gives a fixed-size list, and this code
     * only ever reads it afterwards.
     */
    public List<String> allLocations = null;
    /**
     * Passed to the adapter when the adapter is built, then only cleared and refilled, never
     * reassigned, so the adapter keeps the same list object it was built with.
     */
    public ArrayList shownLocations = new ArrayList();
    public DebugSearchLocationAdapter adapter;
    public boolean filterEnabled = true;
    public MultipleStatusView statusView;
    public Button switchButton;

    @Override
    public final BasePresenter<MvpView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_choice_location;
    }

    @Override
    public final void initData() {
        setTitleText("选择地址");
        // The null checks keep the loaded list and the adapter across repeated initData calls. The
        // shown list is still reset to all locations on every call.
        if (allLocations == null) {
            allLocations = Arrays.asList(getResources().getStringArray(R.array.location_info));
        }
        shownLocations.clear();
        shownLocations.addAll(allLocations);
        if (adapter == null) {
            adapter = new DebugSearchLocationAdapter(shownLocations);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        locationList.setLayoutManager(layoutManager);
        locationList.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
        refreshEmptyState();
    }


    @Override
    public final void setListeners() {
        /*
         * 监听输入框输入
         * */

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchContent = s.toString();
                filterLocations(DebugSearchLocationActivity.this, searchContent);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        switchButton.setOnClickListener(v -> {
            // The label shows the new state. Turning filtering on resets the list to all
            // locations, whatever is in the search field. Turning it off only shows the empty view
            // and leaves the list unchanged until the next keystroke.
            filterEnabled = !filterEnabled;
            if (filterEnabled) {
                switchButton.setText("开启");
                filterLocations(this, "");
            }else {
                switchButton.setText("关闭");
                statusView.showEmpty();
            }
        });
    }

    @Override
    public final void initView() {
        searchEdit = findViewById(R.id.et_search_content);
        locationList = findViewById(R.id.rv_location);
        statusView = findViewById(R.id.multiple_status_view);
        switchButton = findViewById(R.id.btn_switch);

        statusView.showError();
        statusView.showNoNetwork();
        statusView.showLoading();
    }

    /**
     * Rebuilds shownLocations from scratch on each call. With filtering on, an empty keyword keeps
     * every location, and any other keyword keeps those that contain it as a case-sensitive
     * substring; e.g. "ab" keeps "xaby" but not "xAby". With filtering off, the keyword itself
     * becomes the only entry, even when it is empty.
     */
    public static void filterLocations(DebugSearchLocationActivity debugSearchLocationActivity, String keyword) {
        debugSearchLocationActivity.shownLocations.clear();
        if (debugSearchLocationActivity.filterEnabled) {
            // 如果搜索框内容为空，就恢复默认
            if (TextUtils.isEmpty(keyword)) {
                // 显示所有地址
                debugSearchLocationActivity.shownLocations.addAll(debugSearchLocationActivity.allLocations);
            }
            // 否则，按照关键字进行过滤
            else {
                // 遍历所有地址
                for (String location : debugSearchLocationActivity.allLocations) {
                    // 判断地址中是否包含搜索的关键字
                    if (location.contains(keyword)) {
                        // 如果包含，则说明是我们想要的地址
                        debugSearchLocationActivity.shownLocations.add(location);
                    }
                }
            }
        }else {
            debugSearchLocationActivity.shownLocations.add(keyword);
        }

        debugSearchLocationActivity.refreshEmptyState();
        // 通知适配器，数据已经改变
        debugSearchLocationActivity.adapter.notifyDataSetChanged();
    }

    /**
     * The error call for a missing or empty source list is always followed by showEmpty or
     * showContent. Which one runs depends only on whether anything is currently shown.
     */
    public final void refreshEmptyState() {
        if (allLocations == null || allLocations.size() == 0) {
            statusView.showError();
        }
        if (shownLocations.size() == 0) {
            statusView.showEmpty();
        } else {
            statusView.showContent();
        }
    }

    /**
     * A tapped location becomes the position the app uses, as VirtualPositionActivity sets it.
     */
    @Override
    public final void onLocationItemClick(String location) {
        // saveVirtualPosition reports success as a boolean. Only on success is this screen closed;
        // otherwise it stays open so another entry can be chosen.
        if (VirtualPositionActivity.saveVirtualPosition(this, location)) {
            ToastUtils.show("配置成功,当前使用虚拟定位");
            finish();
        } else {
            ToastUtils.show("虚拟位置配置错误!");
        }
    }
}
