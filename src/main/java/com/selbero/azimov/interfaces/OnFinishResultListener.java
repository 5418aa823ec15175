package com.selbero.azimov.interfaces;

/** Told once a task ends: whether it succeeded, and its result (null on failure). */
public interface OnFinishResultListener<T> {
    void onFinish(boolean success, T result);
}
