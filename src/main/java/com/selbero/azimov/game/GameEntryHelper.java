package com.selbero.azimov.game;

import android.content.Context;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.permission.PermissionHelper;

/**
 * The ways a user enters a game code: typed in a dialog, or scanned with the barcode scanner
 * screen (which leaves the code in "pref_scanner_code" for the game screen to submit on return).
 */
public class GameEntryHelper {

    /** Asks for the code in a dialog; OK submits it. */
    public void enterCodeManually(Context context) {
        final EditText input = new EditText(context);
        new AlertDialog.Builder(context)
                .setTitle(R.string.game_enter_code_title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String code = input.getText().toString();
                    if (!code.trim().isEmpty()) {
                        new GameCodeHandler().submitCode(code);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Opens the barcode scanner screen. */
    public void startScanner() {
        String message = Controller.getContext().getString(R.string.game_scanner_overlay_message);
        EventBus.post(new MessageArguments("/barcode_scanner?overlay_message=" + Uri.encode(message)));
    }

    /**
     * Opens the barcode scanner screen once the host is resumed: the camera prompt's answer comes
     * while the prompt keeps the window paused, and a paused window does not take the navigation.
     */
    public void startScannerOnResume(Fragment host) {
        host.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    source.getLifecycle().removeObserver(this);
                    startScanner();
                }
            }
        });
    }

    /**
     * Lets the user choose between scanning and typing the code; scanning first asks for the
     * camera (its answer reaches the host's onRequestPermissionsResult with request code 8).
     */
    public void showEntryOptions(Context context, PermissionHelper cameraPermission, Fragment host) {
        String[] options = {context.getString(R.string.game_enter_scan), context.getString(R.string.game_enter_manual)};
        new AlertDialog.Builder(context)
                .setTitle(R.string.game_enter_button_title)
                .setItems(options, (dialog, which) -> {
                    if (which == 1) {
                        enterCodeManually(context);
                    } else if (cameraPermission.isGranted()) {
                        startScanner();
                    } else {
                        cameraPermission.requestPermissions(R.string.error_message_camera_qr_reader, host, 8);
                    }
                })
                .show();
    }
}
