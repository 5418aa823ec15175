package com.selbero.azimov.contract;

import android.os.Bundle;

public interface LifecycleCallbacks {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestore(Bundle savedInstanceState);

    void onSave(Bundle outState);

    void onStop();

    void onDestroy();

    boolean onBackPressed();

    default boolean isBusy() {
        return false;
    }

    void onResume();

    void onPause();

    void onRestart();

    /**
     * Constant names are lowercase. Renaming one changes the string that name() returns.
     */
    enum LifecycleEvent {
        create, restore, save, stop, start, restart, back, resume, pause, destroy;
    }
}
