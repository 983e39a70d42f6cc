/*
 * Empty marker tying a presenter type to the view it drives.
 */
package app.mvp;

public interface MvpPresenter<V extends MvpView> {
}
