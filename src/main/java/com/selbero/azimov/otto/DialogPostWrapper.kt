package com.selbero.azimov.otto

import androidx.fragment.app.DialogFragment

/** Posted on the event bus with a loading dialog that a long task dismisses when it goes on. */
class DialogPostWrapper(val fragment: DialogFragment)
