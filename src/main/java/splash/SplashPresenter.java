/*
 * Sends BasePresenter callbacks to SplashView by response type. Activation data goes straight
 * through, pre-dispatch data only when present, and errors and messages become onRequestFailed.
 */
package splash;

import com.velvavan.tec.model.data.base.ActivateResponse;
import com.velvavan.tec.model.data.base.BaseResponse;
import com.velvavan.tec.model.data.base.PreDispatchResponse;

import app.mvp.BasePresenter;

/**
 * Hands the splash's activation and pre-dispatch answers to its view; a failed request (non-zero
 * code or no answer) lets the view offer a retry.
 */
public class SplashPresenter extends BasePresenter<SplashView> {

    @Override
    public void onSuccess(BaseResponse response) {
        // Any other response type is ignored, so the view hears nothing for it.
        if (response instanceof ActivateResponse) {
            view.onActivateSuccess(((ActivateResponse) response).getData());
        } else if (response instanceof PreDispatchResponse) {
            PreDispatchResponse.PreDispatchInfo info = ((PreDispatchResponse) response).getData();
            // A pre-dispatch answer with null data counts as a failure and passes the server
            // message on.
            if (info == null) {
                view.onRequestFailed(response.getMsg());
            } else {
                view.onPreDispatchSuccess(info);
            }
        }
    }

    @Override
    public void onResponseError(BaseResponse response) {
        view.onRequestFailed(response.getMsg());
    }

    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
        // Only this callback checks view for null, so a message that arrives after detach reaches
        // only the superclass.
        if (view != null) {
            view.onRequestFailed(msg);
        }
    }
}
