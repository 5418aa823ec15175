package com.selbero.azimov.panel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.selbero.azimov.contract.LifecycleDispatcher;
import com.selbero.azimov.contract.RefreshableLifecycle;
import com.selbero.azimov.events.TextHolder;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.util.AudioPlayer;

import com.squareup.otto.Subscribe;

/**
 * Handles the playback of the text/media via the event bus
 */
public class PlayerController implements RefreshableLifecycle {

    /**
     * The player
     */
    private AudioPlayer player;

    /**
     * Create a player attached to the fragment
     *
     * @param anchor   the view to use as anchor for the media player
     * @param activity the activity instance
     */
    public PlayerController(View anchor, Activity activity) {
        this.player = new AudioPlayer(activity, anchor);
    }

    @Override
    public void registerBus() {
        // onPlayUrl only receives TextHolder events while registered, so each registerBus needs a
        // matching unregisterBus.
        EventBus.register(this);
    }

    @Override
    public void unregisterBus() {
        EventBus.unregister(this);
    }

    @Override
    public void stopPlayback() {
        player.stop();
    }

    @Override
    public boolean isPlaying() {
        try {
            // Any exception from the player is reported as not playing, so callers never see it.
            return player.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Play the given text content
     *
     * @param event the holder
     */
    @Subscribe
    public void onPlayUrl(TextHolder event) {
        // show the player
        player.play(event.text);
    }

    @Override
    public void pausePlayback() {
        player.pause();
    }

    // -------------------- Refreshable Methods ---------------------------------------

    @Override
    public void restoreState(Bundle state) {
        // Every lifecycle call from here down is forwarded to LifecycleDispatcher with this
        // controller as its target.
        LifecycleDispatcher.dispatchRestoreState(this, state);
    }

    @Override
    public boolean canHandleBack() {
        // The back decision is left to the dispatcher; this class adds no back handling of its
        // own.
        return LifecycleDispatcher.dispatchCanHandleBack(this);
    }

    @Override
    public void saveState(Bundle outState) {
        LifecycleDispatcher.dispatchSaveState(this, outState);
    }

    @Override
    public void onResumeView() {
        LifecycleDispatcher.dispatchResume(this);
    }

    @Override
    public void onSaveView(Bundle outState) {
        LifecycleDispatcher.dispatchSaveView(this, outState);
    }

    @Override
    public void onPauseView() {
        LifecycleDispatcher.dispatchPause(this);
    }

    @Override
    public void onDestroyView() {
        LifecycleDispatcher.dispatchDestroyView(this);
    }
}
