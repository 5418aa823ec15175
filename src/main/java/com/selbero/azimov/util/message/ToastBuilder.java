/*
 * Shows an Android Toast built from a text and a duration level, always on the main thread. When
 * show2 is called from another thread, the toast is posted to the main looper instead of being
 * shown directly. The text and duration fields are read only when the job runs.
 */
package com.selbero.azimov.util.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.selbero.azimov.util.AdvertisingUtils;

/**
 * A toast
 *
 */
public class ToastBuilder implements MessageBuilder {

    /** the context */
    private Context context;

    /** the message text */
    private String messageText;

    /** the duration */
    int duration;

    /** create */
    ToastBuilder(Context c) {
        this.context = c;
    }

    /** sets the duration from level */
    @Override
    public MessageBuilder setDurationLevel(Duration level) {
        // Toasts have only short and long lengths, so both LONG and INDEFINITE map to
        // Toast.LENGTH_LONG.
        switch (level) {
            case SHORT:
                duration = Toast.LENGTH_SHORT;
                break;
            default:
                duration = Toast.LENGTH_LONG;
        }
        return this;
    }

    /** sets text */
    @Override
    public MessageBuilder setText(String text) {
        messageText = text;
        return this;
    }

    /** sets text resource */
    @Override
    public MessageBuilder setTextResource(int id) {
        // The resource is resolved right away through the context given at construction.
        messageText = context.getString(id);
        return this;
    }

    /** shows the toast */
    @Override
    public void show2() {
        final Runnable job = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, messageText, duration).show();
            }
        };

        // Toasts must be made on a thread with a Looper, so off-main calls are posted to the main
        // looper rather than run in place.
        if (AdvertisingUtils.isMainThread()) {
            job.run();
        } else {
            new Handler(Looper.getMainLooper()).post(job);
        }
    }

}
