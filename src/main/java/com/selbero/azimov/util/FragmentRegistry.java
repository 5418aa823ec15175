package com.selbero.azimov.util;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The screens that are up: each screen registers itself once its activity exists, and is
 * forgotten once it is gone.
 */
public final class FragmentRegistry {

    private static final List<WeakReference<Fragment>> screens = new CopyOnWriteArrayList<>();

    private FragmentRegistry() {
    }

    public static void register(Fragment fragment) {
        for (WeakReference<Fragment> screen : screens) {
            if (screen.get() == null || screen.get() == fragment) {
                screens.remove(screen);
            }
        }
        screens.add(new WeakReference<>(fragment));
    }
}
