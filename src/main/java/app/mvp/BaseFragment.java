/*
 * Base fragment for an MVP screen: it creates the presenter once, attaches itself as the
 * presenter's view, and inflates the layout. The root view is kept and reused across view
 * recreation. On destroy it disposes the presenter's subscriptions and detaches itself. Subclasses
 * supply the layout id and presenter, and may override initViews and initData, which run in that
 * order after the view is created.
 */
package app.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment<V extends MvpView, P extends MvpPresenter<V>> extends Fragment implements MvpView {
    public View rootView = null;
    public P presenter;
    /**
     * putExtras merges into this map and returns the live map, not a copy.
     */
    public HashMap<String, Object> extras = new HashMap<>();

    @Override
    public final Map<String, Object> putExtras(Map<String, Object> map) {
        this.extras.putAll(map);
        return this.extras;
    }

    public abstract int getLayoutId();

    public abstract P createPresenter();

    /**
     * The cast assumes the presenter is a BasePresenter; inflating with attachToRoot false leaves
     * attaching to the fragment machinery.
     */
    public void inflateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        this.presenter = this.createPresenter();
        P p = this.presenter;
        if (p != null) {
            ((BasePresenter<MvpView>) p).view = this;
        }
        this.rootView = inflater.inflate(this.getLayoutId(), viewGroup, false);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The presenter is created only on first inflation; a reused root is removed from its old
        // parent so it can be attached again.
        if (this.rootView == null) {
            this.inflateView(layoutInflater, viewGroup, bundle);
        }
        else {
            ViewParent parent = this.rootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(this.rootView);
            }
        }
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public final void onPause() {
        super.onPause();

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dispose stops pending requests, and clearing the view makes any late callbacks skip the
        // UI, since request checks for null.
        if (this.presenter != null) {
            BasePresenter basePresenter = (BasePresenter) this.presenter;
            basePresenter.disposables.dispose();
            basePresenter.disposables.clear();
            basePresenter.view = null;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs before initData so data loading can rely on bound views.
        this.initViews();
        this.initData();
    }

    public void initViews() {

    }

    public void initData() {

    }

    @Override
    public final void showLoading() {

    }

    @Override
    public final void hideLoading() {

    }

    @Override
    public final void showToast(String message) {
        Toast.makeText(this.getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(String errMsg) {
        // Errors are shown the same way as toasts; subclasses can override.
        showToast(errMsg);
    }

    @Override
    public void onEmpty() {
    }
}
