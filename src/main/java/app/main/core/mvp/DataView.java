package app.main.core.mvp;

import core.mvp.MvpView;

/**
 * A view of data that a presenter loads and submits: it shows the data, a progress dialog while a
 * request runs, and errors.
 */
public interface DataView<D> extends MvpView {
    void showFields(D data);

    /** Shows the progress dialog of a request. */
    void initDialog();

    void onError(Throwable e);
}
