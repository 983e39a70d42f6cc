/*
 * Screen contract the activation presenter drives: activation info or failure, a generic error,
 * and the filter-word list or its error.
 */
package app.chat.dialog;

import app.mvp.MvpView;

import com.velvavan.tec.model.data.base.ActivateResponse;
import com.velvavan.tec.model.data.base.FilterWordsItem;

import java.util.List;

public interface ActivateView extends MvpView {
    void showActivateFailed();
    void showError();
    void showActivateInfo(ActivateResponse.ActivateInfo data);
    void showFilterWords(List<FilterWordsItem> filterWordsArray);
    void showFilterWordsError();
}
