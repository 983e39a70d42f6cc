/*
 * Routes the feedback request's outcomes from BasePresenter to FeedBackView: success passes the
 * typed answer on, and a server error goes through hideLoading and showToast.
 */
package feedback;

import app.mvp.BasePresenter;

import com.velvavan.tec.model.data.base.BaseResponse;
import com.velvavan.tec.model.data.base.FeedBackResponse;

/**
 * Sends the feedback (commitFeedBack) and gives the answer to the screen. A non-zero code keeps
 * the input: the loading dialog closes and the server's message is shown.
 */
public class FeedBackPresenter extends BasePresenter<FeedBackView> {

    @Override
    public void onSuccess(BaseResponse response) {
        // The cast requires that this presenter only receives FeedBackResponse on success; any
        // other type throws ClassCastException.
        view.showCommitResult((FeedBackResponse) response);
    }

    @Override
    public void onResponseError(BaseResponse response) {
        view.hideLoading();
        view.showToast(response.getMsg());
    }
}
