package core.mvp;

/**
 * A screen that loads content of type D: it shows a loading state, the content once set, or an
 * error (loading, content, error).
 */
public interface MvpLceView<D> extends MvpView {

    void showLoading();

    void showContent();

    void showError(Throwable e);

    void setData(D data);
}
