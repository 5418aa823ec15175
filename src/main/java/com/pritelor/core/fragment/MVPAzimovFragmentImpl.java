package com.pritelor.core.fragment;

import android.os.Bundle;

import com.selbero.azimov.fragments.BaseLifecycleFragment;

import core.mvp.MvpView;
import core.presenter.BasePresenter;

/**
 * A screen with a presenter (P) that drives it through its view contract (V) with data of type D.
 * The presenter is made in onCreate, gets the view once the activity is created and loses it when
 * the view is destroyed.
 */
public abstract class MVPAzimovFragmentImpl<P extends BasePresenter<V>, D, V extends MvpView>
        extends BaseLifecycleFragment {

    protected P presenter;

    protected abstract P createPresenter();

    /** The view the presenter drives: this fragment, as its view contract. */
    protected abstract MvpView getMvpView();

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.attachView((V) getMvpView());
    }

    @Override
    public void onDestroyView() {
        presenter.detachView();
        super.onDestroyView();
    }
}
