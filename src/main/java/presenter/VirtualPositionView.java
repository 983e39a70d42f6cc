/*
 * Two outcome callbacks: onLoadFailed covers both non-zero codes and thrown errors, and the other
 * receives the loaded list.
 */
package presenter;

import app.mvp.MvpView;

import com.velvavan.tec.model.data.base.VirtualPositionListResponse;

/**
 * The virtual position screen as the list request reports to it.
 */
public interface VirtualPositionView extends MvpView {
    void onLoadFailed();

    void onPositionListLoaded(VirtualPositionListResponse response);
}
