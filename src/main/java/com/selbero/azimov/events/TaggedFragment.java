/*
 * Pairs a dialog fragment with a string tag, and both are fixed at construction time.
 */
package com.selbero.azimov.events;

public class TaggedFragment { public final androidx.fragment.app.DialogFragment fragment; public final String tag; public TaggedFragment( androidx.fragment.app.DialogFragment f, String t){ this.fragment=f; this.tag=t; } }
