/*
 * Lists the web channel names from a string array resource, each paired with an on/off flag read
 * from one shared-preference string. The list is shown in a vertical RecyclerView through
 * WebChannelAdapter, with this activity registered as its listener. initView creates the list that
 * initData fills, so initView must run before initData.
 */
package com.velvavan.tec.ui.activity.test.debug;

import app.mvp.BasePresenter;
import app.mvp.MvpView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.tec.base.BackBaseActivity;
import com.velvavan.tec.model.data.base.WebChannelData;
import com.velvavan.tec.ui.adapter.WebChannelAdapter;
import com.yikejia.inquiry.R;

import java.util.ArrayList;

import app.util4.SharedPrefs;

public class DebugChannelActivity extends BackBaseActivity<MvpView, BasePresenter<MvpView>> implements WebChannelAdapter.WebChannelListener {
    public RecyclerView recyclerView;
    public ArrayList<WebChannelData> channelList;
    @Override
    public final BasePresenter<MvpView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_swt_test;
    }

    @Override
    public final void initData() {
        setTitleText("选择配置");
        String[] web_channel_list = getResources().getStringArray(R.array.web_channel_list);
        // The flags are stored as one string split on '&' and matched to the names by position;
        // e.g. "true&false&false" marks only the first channel on. There must be at least as many
        // entries as names, or indexing channelStatus fails. The default string holds three
        // entries.
        String channelString = SharedPrefs.getString("sp_key_web_test_tag", "false&false&false");
        String[] channelStatus = channelString.split("&");

        for (int i = 0; i < web_channel_list.length; i++) {
            String s = web_channel_list[i];
            // Boolean.parseBoolean gives true only for "true", ignoring case; any other entry,
            // including an empty one, counts as off.
            boolean status = Boolean.parseBoolean(channelStatus[i]);
            WebChannelData data = new WebChannelData();
            data.setName(s);
            data.setStatus(status);
            channelList.add(data);
        }
        WebChannelAdapter adapter = new WebChannelAdapter(channelList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.listener = this;
    }

    @Override
    public final void setListeners() {

    }

    @Override
    public final void initView() {
        recyclerView = findViewById(R.id.recycle_view);
        channelList=new ArrayList<>();
        channelList.clear();
    }
}
