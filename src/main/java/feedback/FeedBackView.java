/*
 * Adds two text getters and one result callback to the MvpView calls, such as hideLoading and
 * showToast, that the presenter also uses.
 */
package feedback;

import app.mvp.MvpView;

import com.velvavan.tec.model.data.base.FeedBackResponse;

/**
 * The feedback screen as its presenter sees it: the typed texts and the place for the answer.
 */
public interface FeedBackView extends MvpView {
    String getContent();

    String getContact();

    void showCommitResult(FeedBackResponse response);
}
