package core.presenter;

import java.lang.ref.WeakReference;

import core.mvp.MvpView;

/**
 * A presenter: holds its view while the view is attached, weakly so that a presenter outliving its
 * screen doesn't keep it.
 */
public class BasePresenter<V extends MvpView> {

    private WeakReference<V> view = new WeakReference<>(null);

    public void attachView(V view) {
        this.view = new WeakReference<>(view);
    }

    public void detachView() {
        this.view.clear();
    }

    /** The attached view, or null once it is detached or gone. */
    public V getView() {
        return view.get();
    }
}
