/*
 * Error side of the virtual position list subscription: logs the throwable, then calls
 * onLoadFailed on the presenter's view if one is attached.
 */
package presenter;

import io.reactivex.functions.Consumer;

/**
 * A failed list request (network, parse) tells the screen, while it is attached, that the presets
 * could not be loaded.
 */
public final class PositionErrorConsumer implements Consumer<Throwable> {
    public final VirtualPositionPresenter presenter;

    public PositionErrorConsumer(VirtualPositionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Throwable error) {
        // The stack trace is printed whether or not a view is attached.
        error.printStackTrace();
        if (presenter.view != null) {
            presenter.view.onLoadFailed();
        }
    }
}
