/*
 * Base presenter that builds the common request parameters from stored preferences and runs RxJava
 * requests against the API. Each request subscribes on the io scheduler and delivers on the main
 * thread. A response code of zero goes to onSuccess, any other code goes to onResponseError, and
 * failures are mapped to user messages. Subscriptions gather in disposables, which the owning
 * fragment disposes on destroy.
 */
package app.mvp;

import android.os.Build;

import com.google.gson.JsonSyntaxException;
import com.velvavan.tec.model.data.base.BaseResponse;
import com.velvavan.tec.model.data.base.Common;
import com.velvavan.tec.model.data.base.Data;
import com.velvavan.tec.model.remote.ApiRequest;
import com.velvavan.tec.model.remote.api.Api;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import app.util4.SharedPrefs;

public class BasePresenter<V extends MvpView> implements MvpPresenter<V> {
    public ApiRequest apiRequest;
    public V view;
    /**
     * Static and reassigned each time a presenter is constructed.
     */
    public static Scheduler mainScheduler;
    public static Scheduler ioScheduler;
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Holds "common" and "data" entries, filled once in the constructor.
     */
    public HashMap params = null;

    public BasePresenter() {
        BasePresenter.mainScheduler = AndroidSchedulers.mainThread();
        BasePresenter.ioScheduler = Schedulers.io();
        this.apiRequest = Api.getInstance().provideRequest();
        this.params = new HashMap();
        Common common = new Common();
        common.setVersion("0.23.1214.2");
        common.setSource("huawei");
        common.setDevice_id(this.getDeviceId());
        common.setImei("");
        common.setOaid(SharedPrefs.getString("oaid", ""));
        common.setApp_name("男士问诊");
        // Joins brand, model and release with "&".
        common.setOs(Build.BRAND + "&" + Build.MODEL + "&" + Build.VERSION.RELEASE);
        common.setUser_id(this.getUserId());
        common.setDev_token("YOUR_DEV_TOKEN");
        common.setAuth_type("1");
        Data data = new Data();
        data.setAddrdetail(this.getLocation());
        this.params.put("common", common);
        this.params.put("data", data);
    }

    /**
     * Hides loading first, then shows one message per error type: connection or unknown host, then
     * timeouts, then JSON parsing, then a missing file, with any other throwable getting a generic
     * message.
     */
    public final void handleError(Throwable error) {
        if (this.view != null) {
            this.view.hideLoading();
        }

        if (!(error instanceof ConnectException) && !(error instanceof UnknownHostException)) {
            if (!(error instanceof TimeoutException) && !(error instanceof SocketTimeoutException)) {
                if (error instanceof JsonSyntaxException) {
                    this.showMessage("数据解析异常");
                } else if (error instanceof FileNotFoundException) {
                    this.showMessage("文件未找到");
                } else {
                    this.showMessage("数据响应异常");
                }
            } else {
                this.showMessage("网络链接超时，请稍后再试");
            }
        } else {
            this.showMessage("网络异常，请检查网络");
        }
        error.printStackTrace();
    }

    public void onResponseError(BaseResponse response) {
    }

    public void onSuccess(BaseResponse response) {
    }

    /**
     * Both Boolean flags are unboxed, so a null argument throws NullPointerException.
     */
    public final <A extends BaseResponse> void request(Observable<A> observable, Boolean showLoading, Boolean hideLoadingOnSuccess) {
        if (showLoading) {
            if (this.view != null) {
                this.view.showLoading();
            }
        }

        // Responses arriving after the view is detached are dropped; loading is hidden on success
        // only when hideLoadingOnSuccess is set, while the error path always hides it through
        // handleError.
        Disposable disposable = observable.observeOn(BasePresenter.mainScheduler).subscribeOn(BasePresenter.ioScheduler).subscribe(new Consumer<A>() {
            @Override
            public final void accept(A response) throws Exception {
                if (BasePresenter.this.view != null) {
                    if (response.code != 0) {
                        BasePresenter.this.onResponseError(response);
                    } else {
                        if (hideLoadingOnSuccess) {
                            BasePresenter.this.view.hideLoading();
                        }
                        BasePresenter.this.onSuccess(response);
                    }
                }
            }
        }, new Consumer() {
            @Override
            public final void accept(Object error) throws Exception {
                BasePresenter.this.handleError((Throwable) error);
            }
        });
        // Kept so the fragment's onDestroy can dispose the subscription.
        this.disposables.add(disposable);
    }

    public final String getLocation() {
        return SharedPrefs.getString("location", "");
    }

    public final String getDeviceId() {
        return SharedPrefs.getString("device_id", "");
    }

    public final long getUserId() {
        return SharedPrefs.getLong("user_id");
    }

    public final long getChatId() {
        return SharedPrefs.getLong("chat_id");
    }

    public final long getDepartment2Id() {
        return SharedPrefs.getLong("department2_id");
    }

    /**
     * Does nothing when no view is attached.
     */
    public void showMessage(String msg) {
        if (this.view != null) {
            this.view.showToast(msg);
        }
    }
}
