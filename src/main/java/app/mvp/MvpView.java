/*
 * Contract a screen offers its presenter: extras, loading, toast, error and empty states.
 */
package app.mvp;

import java.util.Map;

public interface MvpView {
    Map<String, Object> putExtras(Map<String, Object> map);

    void showLoading();

    void hideLoading();

    void showToast(String message);

    void showError(String errMsg);

    void onEmpty();
}
