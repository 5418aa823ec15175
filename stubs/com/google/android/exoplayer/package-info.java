/**
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer:exoplayer r1.5.x), which Maven Central
 * does not serve; its 2.x line has none of these classes. A media player is a device's engine: this
 * one decodes and outputs nothing. It reads a stream through its data source (http(s), file,
 * content and android.resource links), takes the length of a WAV stream from its header (other
 * streams play with an unknown duration), and runs the playback clock: preparing, buffering while
 * the stream loads, ready, then ended once the clock passes the duration. Only what the app calls.
 */
package com.google.android.exoplayer;
