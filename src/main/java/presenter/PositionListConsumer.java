/*
 * Success side of the virtual position list subscription: reads presenter.view once and routes the
 * response by its code.
 */
package presenter;

import com.velvavan.tec.model.data.base.VirtualPositionListResponse;

import io.reactivex.functions.Consumer;

/**
 * Gives the loaded preset list to the screen while it is attached: code 0 fills the spinner, any
 * other code counts as a failed load.
 */
public final class PositionListConsumer implements Consumer<VirtualPositionListResponse> {
    public final VirtualPositionPresenter presenter;

    public PositionListConsumer(VirtualPositionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(VirtualPositionListResponse response) {
        // Reading view once keeps the null check and the call on the same object, even if the
        // screen detaches meanwhile.
        VirtualPositionView view = presenter.view;
        if (view == null) {
            return;
        }
        if (response.code == 0) {
            view.onPositionListLoaded(response);
        } else {
            view.onLoadFailed();
        }
    }
}
