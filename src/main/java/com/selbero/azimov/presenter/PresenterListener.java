package com.selbero.azimov.presenter;

/** Hears that a presenter's items changed. */
public interface PresenterListener {
    void onUpdated();
}
