/*
 * Marker type for fragment-side lifecycle callbacks; it adds nothing to LifecycleCallbacks.
 */
package com.selbero.azimov.contract;

public interface FragmentLifecycle extends LifecycleCallbacks {}
