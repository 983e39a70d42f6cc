/*
 * Callbacks of a splash screen: move on to the main screen, take the activate or pre-dispatch
 * answer's info, or show a failure message.
 */
package splash;

import com.velvavan.tec.model.data.base.ActivateResponse;
import com.velvavan.tec.model.data.base.PreDispatchResponse;

import app.mvp.MvpView;

public interface SplashView extends MvpView {
    void navigateToMain();

    void onActivateSuccess(ActivateResponse.ActivateInfo activate);

    void onPreDispatchSuccess(PreDispatchResponse.PreDispatchInfo preDispatchInfo);

    void onRequestFailed(String message);
}
