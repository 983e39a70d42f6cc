/*
 * Abstract base for MVP screens that builds the screen and tears it down again. onCreate locks
 * portrait and inflates getLayoutId(). It then runs initViews, creates the presenter and attaches
 * itself as the presenter's view. Next it starts and binds ChatService, recording the connection
 * in ChatManager.connections under a ContextWrapper, and adds itself to ActivityStack. After that
 * it runs initChat, initData, initEvents and afterInit in that order, and last registers a
 * LocationChangeReceiver. onDestroy undoes each of these: presenter disposables, loading dialog,
 * chat unbinding, receiver, soft keyboard and stack entry.
 */
package com.velvavan.tec.base;

import app.mvp.BasePresenter;
import app.mvp.MvpView;

import app.util4.ActivityStack;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvavan.tec.chat.ChatManager;
import com.velvavan.tec.chat.ChatService;
import com.velvavan.tec.ui.receiver.LocationChangeReceiver;
import com.yikejia.inquiry.R;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import app.toast.ToastUtils;

import app.widget.LoadingDialog;

/**
 * The ServiceConnection callbacks of this class are empty. Chat binding goes through a
 * ChatManager.ChatConnection instead.
 */
public abstract class BaseActivity<V extends MvpView, P extends BasePresenter<V>> extends AppCompatActivity implements MvpView, ServiceConnection, LocationChangeReceiver.LocationListener {

    /**
     * Accumulates across putExtras calls, and a repeated key keeps the latest value.
     */
    public HashMap<String, Object> extras = new HashMap<>();
    public String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    };
    public LoadingDialog loadingDialog;
    public ChatManager.ChatBinding chatBinding;
    public LocationChangeReceiver locationReceiver;
    public P presenter;

    @Override
    public final Map<String, Object> putExtras(Map<String, Object> originMap) {
        extras.putAll(originMap);
        return extras;
    }

    @Override
    public final void showToast(String message) {
        ToastUtils.show(message);
    }

    @Override
    public final void showError(String errorMessage) {
        ToastUtils.show(errorMessage);
    }

    @Override
    public final void onEmpty() {
    }

    @Override
    public final void showLoading() {
        // Created once and reused. Because it is not cancelable, only hideLoading or onDestroy
        // close it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(false);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public final void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public final Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set before initViews so that its findViewById calls can find the
        // toolbar and title.
        setContentView(getLayoutId());
        initViews();
        // The presenter is created after initViews, so initView overrides cannot use it yet. A
        // null presenter is allowed and skipped here and in onDestroy.
        presenter = createPresenter();
        if (presenter != null) {
            // The unchecked cast holds only if the subclass implements V.
            presenter.view = (V) this;
        }

        // Start the chat service and bind to it through a wrapper of the top-level activity
        Activity parent = getParent();
        // getParent is non-null for an activity embedded in another, and then the top-level
        // activity is wrapped instead.
        Activity activity = parent == null ? this : parent;
        ChatManager.ChatBinding binding;
        try {
            ContextWrapper wrapper = new ContextWrapper(activity);
            wrapper.startService(new Intent(wrapper, ChatService.class));
            wrapper.getApplicationContext();
            ChatManager.ChatConnection connection = new ChatManager.ChatConnection(this);
            // Flags 0 means the bind does not create the service, so the startService call above
            // is what makes it exist. A false result leaves no map entry.
            if (wrapper.bindService(new Intent().setClass(wrapper, ChatService.class), connection, 0)) {
                WeakHashMap<Context, ChatManager.ChatConnection> connections = ChatManager.connections;
                // The entry is keyed by the wrapper that chatBinding keeps, which holds the weak
                // key alive until onDestroy removes it.
                connections.put(wrapper, connection);
                connections.size();
                binding = new ChatManager.ChatBinding(wrapper);
            } else {
                binding = null;
            }
        } catch (Exception e) {
            // Any exception leaves chatBinding null, so onDestroy skips unbinding.
            binding = null;
        }
        chatBinding = binding;
        ActivityStack.InstanceHolder.instance.activities.add(this);
        initChat();
        initData();
        initEvents();
        afterInit();

        locationReceiver = new LocationChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(LocationChangeReceiver.ACTION_LOCATION_CHANGE);
        // Receiver callbacks run on the main thread like onCreate, so the listener is set before
        // any broadcast is delivered.
        registerReceiver(locationReceiver, filter);
        locationReceiver.listener = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Disposing then clearing drops every subscription the presenter holds, and nulling
            // view detaches it from this activity.
            presenter.disposables.dispose();
            presenter.disposables.clear();
            presenter.view = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (chatBinding != null) {
            ContextWrapper wrapper = chatBinding.contextWrapper;
            WeakHashMap<Context, ChatManager.ChatConnection> connections = ChatManager.connections;
            // Unbinds only if this wrapper still had an entry. The shared chatService is cleared
            // only when no other activity's connection remains.
            ChatManager.ChatConnection connection = connections.remove(wrapper);
            if (connection != null) {
                wrapper.unbindService(connection);
                if (connections.isEmpty()) {
                    ChatManager.chatService = null;
                }
            }
            chatBinding = null;
        }
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
            // Nulled so the unregister call runs at most once.
            locationReceiver = null;
        }
        ActivityStack activityStack = ActivityStack.InstanceHolder.instance;
        View currentFocus = getCurrentFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (currentFocus != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        finish();
        activityStack.activities.remove(this);
    }

    public abstract int getLayoutId();

    public abstract P createPresenter();

    public Toolbar toolbar;
    public TextView titleView;

    /**
     * The toolbar is optional. When it exists, the built-in title is hidden so that tv_title shows
     * the text set through setTitleText.
     */
    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tv_title);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        initView();
    }

    public void initView() {
    }

    public void setListeners() {
    }

    /**
     * Does nothing unless both the toolbar and tv_title were found by initViews.
     */
    public final void setTitleText(String text) {
        if (toolbar != null && titleView != null) {
            titleView.setText(text);
        }
    }

    public void initData() {
    }

    /**
     * An override that does not call super skips setListeners.
     */
    public void initEvents() {
        setListeners();
    }

    public void initChat() {
    }

    public void afterInit() {

    }

    @Override
    public void onRetry() {
    }

    /**
     * Not involved in chat binding, which passes a ChatConnection rather than this activity.
     */
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {

    }

}
