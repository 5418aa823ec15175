package com.selbero.azimov;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's main window, which the Loader starts once the event is ready.
 */
public class DualPanelActivity extends AppCompatActivity {
}
