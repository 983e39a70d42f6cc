/*
 * Drives the activation request and the filter-word load for an ActivateView. activate() sends an
 * "app-active" request through the static ChatManager.chatService and registers itself as that
 * service's callback, so onBaseResponse, onSendResult, onStart and onError report the outcome to
 * the view. loadFilterWords() uses the presenter's own apiRequest through RxJava instead.
 * isRequesting stops a second activation while one is pending, and loadMode (0 for activation, 2
 * for filter words) tells the shared callbacks which request is current.
 */
package app.chat.dialog;

import app.chat.web.ChatCallback;
import app.mvp.BasePresenter;
import app.util4.PermissionUtils;
import app.util4.DebugLog;

import com.velvavan.tec.chat.ChatManager;
import com.velvavan.tec.chat.ChatService;
import com.velvavan.tec.model.data.base.ActivateResponse;
import com.velvavan.tec.model.data.base.BaseResponse;
import com.velvavan.tec.model.data.base.Common;
import com.velvavan.tec.model.data.base.Data;
import com.velvavan.tec.model.data.base.FilterWordsListResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public final class ActivatePresenter extends BasePresenter<ActivateView> implements ChatCallback {
    /**
     * Set by activate() and cleared when an activation outcome, an activation-mode start or error,
     * or a missing service ends the attempt; while true, activate() only shows loading.
     */
    public boolean isRequesting = false;
    /**
     * 0 is set by activate() and 2 by loadFilterWords(); onStart and onError act only when it is
     * 0, and 0 is also the starting value.
     */
    public int loadMode = 0;

    @Override
    public final void onBaseResponse(BaseResponse result) {
        if (view == null) return;
        // Loading is hidden before the type check, so the spinner closes on any answer, not only
        // on activation results.
        view.hideLoading();

        // Only an ActivateResponse is an activation result. Other answers that come here (the chat
        // list page MainActivity loads after the filter words) succeeded and need nothing.
        if (result instanceof ActivateResponse) {
            view.showActivateInfo((ActivateResponse.ActivateInfo) result.getData());
            isRequesting = false;
        }
    }

    @Override
    public final void onSendResult(BaseResponse baseResponse) {
        if (view == null) return;
        view.hideLoading();

        // A refused activation shows the server's message and the consult tab's red dot.
        if (baseResponse instanceof ActivateResponse) {
            showMessage(baseResponse.getMsg());
            isRequesting = false;
            view.showActivateFailed();
        } else {
            view.showError();
        }
    }

    @Override
    public final void onParamsReady(HashMap<String, Object> params) {
    }

    @Override
    public final void onStart() {
        if (view == null) return;
        view.hideLoading();
        // During an activation, the start signal already frees isRequesting, so another activate()
        // call can send again before the outcome arrives.
        if (loadMode == 0) {
            isRequesting = false;
        }
    }

    @Override
    public final void onFinish() {
    }

    /**
     * A failed activation request (loadMode 0) frees the next attempt and shows the red dot.
     */
    @Override
    public final void onError(String errorMsg) {
        if (view == null) return;
        view.hideLoading();
        if (loadMode == 0) {
            isRequesting = false;
            view.showActivateFailed();
        }
    }

    public final void loadFilterWords() {
        // Set before the permission check, so even a skipped load leaves activation mode, and
        // later onStart or onError calls change nothing.
        loadMode = 2;
        // Users who are not activated send nothing, and the view receives no callback at all.
        if (PermissionUtils.isActivatedUser()) {
            // Changes the Common object already held in params, so its type and user id stay set
            // for anything else that later reads params.
            Common common = (Common) params.get("common");
            common.setType("filter_words_list");
            common.setUser_id(getUserId());
            params.put("common", common);
            params.put("data", "");

            // The request runs on the io scheduler and its result comes back on the main thread,
            // where the view is updated; the subscription is held in disposables.
            disposables.add(apiRequest.filterWordsList(view.putExtras(params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<FilterWordsListResponse>() {
                        @Override
                        public final void accept(FilterWordsListResponse resp) throws Exception {
                            DebugLog.log(242, "onNext.... result = "
                                    + resp.getData().size());
                            if (view == null) return;
                            int code = resp.code;
                            // Code 0 shows the words and code 1 shows the error; any other code
                            // leaves the view unchanged.
                            switch (code) {
                                case 0:
                                    view.showFilterWords(resp.getData());
                                    break;
                                case 1:
                                    view.showFilterWordsError();
                                    break;
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public final void accept(Throwable t) throws Exception {
                            // A network or parsing failure is shown the same way as a code 1
                            // answer.
                            if (view == null) return;
                            view.showFilterWordsError();
                        }
                    }));
        }
    }

    public final void activate() {
        loadMode = 0;
        // Loading is shown before the duplicate check, so a second call while one is pending shows
        // the spinner but sends nothing.
        if (view != null) view.showLoading();
        if (isRequesting) return;
        isRequesting = true;

        ChatService service = ChatManager.chatService;
        // When no ChatService is bound yet, nothing is sent and the attempt counts as failed.
        if (service == null) {
            isRequesting = false;
            if (view != null) {
                view.hideLoading();
                view.showActivateFailed();
            }
        } else {
            // This routes the request's results to the callbacks above, replacing whatever
            // callback the service held before.
            service.callback = this;
            Common common = service.commonProvider.getCommon();
            common.setType("app-active");
            Data data = new Data();
            // Data carries the provider's address detail, and common carries the "app-active"
            // type.
            data.setAddrdetail(service.commonProvider.getAddrDetail());
            // The service builds the final params and executes the request; the result reaches
            // this presenter only through the callbacks.
            service.execute(service.apiRequest.loadActivate(
                    service.buildParams(common, data)));
        }
    }

}
