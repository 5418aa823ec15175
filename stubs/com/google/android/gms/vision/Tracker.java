package com.google.android.gms.vision;

/** Stand-in for Play services vision's Tracker: follows one detected item while it stays in view. */
public class Tracker<T> {

    public void onNewItem(int id, T item) {
    }

    public void onUpdate(T item) {
    }

    public void onDone() {
    }
}
