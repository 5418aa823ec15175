/*
 * Generic callback pairing a boxed Boolean outcome with a typed value.
 */
package com.selbero.azimov.contract;

public interface ResultCallback<T> {
    void onResult(Boolean result, T value);
}
