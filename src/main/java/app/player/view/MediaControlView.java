/*
 * Draws a playback bar with a title, subtitle, close and play/pause buttons, a seek bar and time
 * labels, and forwards user actions to the MediaPlayerControl given to setMediaPlayerControl().
 * create() builds the view, makes it the only child of a parent and sets its texts. Progress is
 * pulled, not pushed: refresh() starts a handler loop that calls updateProgress() about once per
 * playback second while the control reports playing. The userSeeking flag is set while the user
 * drags the seek bar and keeps that loop from moving the thumb under the finger.
 */
package app.player.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.ButtonBinder;
import com.selbero.azimov.Colors;
import com.selbero.azimov.Drawables;
import com.selbero.azimov.Ids;
import com.selbero.azimov.Layouts;
import com.selbero.azimov.util.AdvertisingUtils;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

/**
 * Displays a controller that allows a user to control audio/video playback.
 */
public class MediaControlView extends RelativeLayout {

    /**
     * These are the callbacks this view drives. formatTime() treats positions and durations as
     * milliseconds, and getBufferPercentage() is scaled by 10 onto the seek bar, so it fits a
     * 0–100 range.
     */
    public interface MediaPlayerControl {
        void onClose();

        void setPlaying(boolean playRequested);

        boolean isPlayRequested();

        boolean isPlaying();

        void seekTo(long position);

        long getCurrentPosition();

        int getBufferPercentage();

        long getDuration();
    }

    public static MediaControlView create(ViewGroup parent, String title, String subtitle,
                                          Context context) {

        final MediaControlView mediaControlView = new MediaControlView(context);

        // Every existing child of the parent is removed first, so the control replaces whatever
        // the container showed.
        parent.removeAllViews();
        ViewGroup.LayoutParams parentParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mediaControlView.setTitle(title);
        mediaControlView.setSubtitle(subtitle);
        mediaControlView.setLayoutParams(parentParams);
        parent.addView(mediaControlView);

        return mediaControlView;
    }

    private ImageView closeButton;
    private ImageView playPauseButton;
    private TextView titleView;
    private TextView subtitleView;
    private View progressLayout;
    private TextView currentTimeView;
    private TextView endTimeView;
    private SeekBar progressBar;
    private View bufferingView;
    private ProgressHandler progressHandler;

    private MediaPlayerControl playerControl;
    private StringBuilder timeBuilder;
    private Formatter timeFormatter;
    private boolean userSeeking = false;
    /**
     * Set through setAudioPrepared(); refresh() starts progress updates only when this is true.
     */
    private boolean audioPrepared = false;

    public MediaControlView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Style the control view.
        final ActionBarIcons.ButtonStyle controlStyle = ActionBarIcons.ButtonStyle.from(getContext());
        controlStyle.setResource(Colors.media_control_view_bgColor); // template background.
        ButtonBinder.bind(this, controlStyle.build());

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Set some basic padding.
        int padding = AdvertisingUtils.dpToPx(8);
        // Eight density-independent pixels, converted to pixels for the device, are applied on all
        // four sides.
        setPadding(padding, padding, padding, padding);

        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // the lookups below search them.
        final View mediaControlView = inflater.inflate(Layouts.azimov_media_control, this, true);

        closeButton = (ImageView) mediaControlView.findViewById(Ids.close);
        playPauseButton = (ImageView) mediaControlView.findViewById(Ids.play_pause);
        titleView = (TextView) mediaControlView.findViewById(Ids.title);
        subtitleView = (TextView) mediaControlView.findViewById(Ids.subtitle);
        progressLayout = mediaControlView.findViewById(Ids.progress_layout);
        currentTimeView = (TextView) mediaControlView.findViewById(Ids.time_current);
        endTimeView = (TextView) mediaControlView.findViewById(Ids.time_end);
        progressBar = (SeekBar) mediaControlView.findViewById(Ids.progress);
        bufferingView = mediaControlView.findViewById(Ids.buffering);

        // Handle control functions.

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerControl != null) {
                    playerControl.onClose();
                }
            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if (playerControl != null) {
                   // Toggles based on isPlayRequested() rather than isPlaying(), so a tap flips
                   // what was asked for even before playback has actually started.
                   playerControl.setPlaying(!playerControl.isPlayRequested());
               }
            }
        });

        // The seek bar works in thousandths of the duration; updateProgress() and the seek
        // listener both convert with this 1000 scale.
        progressBar.setMax(1000);
        progressBar.setOnSeekBarChangeListener(seekListener);

        timeBuilder = new StringBuilder();
        // formatTime() reuses this one Formatter, which appends to timeBuilder, so the builder
        // must be cleared before each use.
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
        // The weak reference keeps queued messages from holding the view in memory; once the view
        // is collected, pending messages do nothing.
        progressHandler = new ProgressHandler(new WeakReference<>(this));
    }

    /**
     * Update the state of the play/pause button.
     */
    public void updatePlayPauseButton() {
        // Shows the pause icon only when a control exists and play was requested; otherwise it
        // shows the play icon.
        playPauseButton.setImageResource(playerControl != null && playerControl.isPlayRequested() ?
                Drawables.ic_media_control_pause : Drawables.ic_media_control_play);
    }
    
    /**
     * Display audio progress if we are loading an audio file.
     * @param showProgress true if we should show the progress layout.
     */
    public void setAudioPrepared(boolean showProgress) {
        this.audioPrepared = showProgress;
        // Uses GONE rather than INVISIBLE, so the hidden progress row takes no space.
        progressLayout.setVisibility(showProgress ? VISIBLE : GONE);
    }

    public void setBuffering(boolean buffering) {
        bufferingView.setVisibility(buffering ? VISIBLE : GONE);
    }

    /**
     * Set the playback control that will be used for interaction with the view.
     * @param control the control.
     */
    public void setMediaPlayerControl(MediaPlayerControl control) {
        this.playerControl = control;
    }

    /**
     * Update the subtitle of the control.  Hidden if null or empty.
     * @param subtitle the new subtitle.
     */
    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
    }

    /**
     * Update the title of the control.
     * @param title the new title.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Handles progress updates for audio playback.
     */
    private static class ProgressHandler extends Handler {

        private final WeakReference<MediaControlView> viewRef;

        public ProgressHandler(WeakReference<MediaControlView> viewRef) {
            this.viewRef = viewRef;
        }

        /**
         * Removing the pending what-1 messages breaks the update loop, since each handled message
         * schedules the next one.
         */
        public void cancelUpdates() {
            removeMessages(1);
        }

        public void scheduleUpdates() {
            // Sends the message at once rather than delayed, so the first update draws on the next
            // pass of the looper.
            sendEmptyMessage(1);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                MediaControlView view = viewRef.get();
                if (view != null) {
                    long position = view.updateProgress();
                    // When playback is not running, no message is sent again and the loop ends
                    // until refresh() or a finished seek schedules it.
                    if (view.isPlaying2()) {
                        // The delay lines up the next tick with the next whole second of playback:
                        // at position 2350 ms it waits 650 ms.
                        msg = obtainMessage(1);
                        // update every second or so.
                        sendMessageDelayed(msg, 1000 - (position % 1000));
                    }
                }
            }
        }
    }

    /**
     * The handler uses this to decide whether to continue the loop; it is false when no control is
     * set.
     */
    public boolean isPlaying2() {
        return playerControl != null && playerControl.isPlaying();
    }

    public long updateProgress() {
        // While the user drags, this returns 0 without touching the views, so the thumb stays
        // where the user holds it.
        if (playerControl == null || userSeeking) return 0;
        long position = playerControl.getCurrentPosition();
        long duration = playerControl.getDuration();
        if (progressBar != null) {
            // Skipped when the duration is 0 or negative, which avoids dividing by zero; for
            // example, 30000 of 120000 ms gives 250 of 1000.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                progressBar.setProgress((int) pos);
            }
            // buffer updates just come in
            int percent = playerControl.getBufferPercentage();
            // Multiplying the buffer percentage by 10 maps 0–100 onto the 0–1000 scale, so 45%
            // becomes 450.
            progressBar.setSecondaryProgress(percent * 10);
        }

        if (endTimeView != null) {
            endTimeView.setText(formatTime(duration));
        }
        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(position));
        }
        // The position is returned so the handler can compute the delay to the next update.
        return position;
    }

    /**
     * Call this after the playback state changes: it redraws the button and, once audio is
     * prepared, restarts progress updates.
     */
    public void refresh() {
        updatePlayPauseButton();
        if (audioPrepared) {
            progressHandler.scheduleUpdates();
        }
    }

    private String formatTime(long timeMs) {
        // Integer division drops the milliseconds; for example, 3725000 ms is 3725 s, shown as
        // 1:02:05, while 65000 ms shows 01:05 with no hour field.
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // Clears the shared builder, or the Formatter would append to the previous result.
        timeBuilder.setLength(0);
        return hours > 0 ? timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : timeFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Setting the flag and stopping the loop keep programmatic updates from fighting the
            // drag.
            userSeeking = true;
            progressHandler.cancelUpdates();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Ignores changes made by setProgress() in updateProgress(), so only drags cause a
            // seek.
            if (!fromUser) return;

            long newPosition = 0;
            if (playerControl != null) {
                long duration = playerControl.getDuration();
                // With a duration of -1 no seek happens and the label shows 00:00; otherwise
                // progress 500 of a 200000 ms duration seeks to 100000 ms. A seek is issued on
                // every drag step, not only on release.
                if (duration != -1) {
                    newPosition = (duration * progress) / 1000L;
                    playerControl.seekTo((int)newPosition);
                }
            }

            if (currentTimeView != null) {
                currentTimeView.setText(formatTime(newPosition));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The flag must be cleared before updateProgress(), or that call would return early;
            // the loop is then restarted.
            userSeeking = false;
            updateProgress();
            progressHandler.scheduleUpdates();
        }
    };
}
