package com.selbero.azimov.interfaces;

/** Told once a task ends, with whether it succeeded. */
public interface OnFinishListener {
    void onFinish(Boolean success);
}
