package core.mvp;

/**
 * A screen that a presenter drives (see core.presenter.BasePresenter).
 */
public interface MvpView {
}
