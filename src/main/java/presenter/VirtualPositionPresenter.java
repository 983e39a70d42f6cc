package presenter;

import app.mvp.BasePresenter;

/**
 * Holds the virtual position screen's request client; the screen subscribes to the list itself
 * (PositionListConsumer, PositionErrorConsumer).
 */
public class VirtualPositionPresenter extends BasePresenter<VirtualPositionView> {
}
