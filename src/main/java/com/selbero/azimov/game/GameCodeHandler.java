package com.selbero.azimov.game;

import android.os.Handler;
import android.os.Looper;

import com.selbero.azimov.util.message.Snackbars;

import java.util.HashMap;
import java.util.Map;

/**
 * Submits a game code (typed or scanned) as a CODE action; the server's answer (the points won,
 * or why the code is refused) is shown as a message.
 */
public class GameCodeHandler {

    /** Sends the code; the answer's message shows once the server has answered. */
    public void submitCode(String code) {
        Map<String, Object> data = new HashMap<>();
        data.put("code", code.trim());
        GameApi.getInstance().logEvent(GameAnalyticsEvent.CODE, data, (success, info) -> {
            if (info != null && !info.isEmpty()) {
                new Handler(Looper.getMainLooper()).post(() -> Snackbars.appDefault().setText(info).show());
            }
        });
    }
}
