/*
 * Callback receiving a long value together with the index of the item it belongs to.
 */
package com.selbero.azimov.contract;

public interface LongPairCallback {
    void accept(long value, long itemIndex);
}
