/*
 * Receives text either as a resource id or as a plain string.
 */
package com.selbero.azimov.contract;

public interface TextCallback {

    void setTextResource(int resId);

    void setText(String text);
}
