/*
 * Holds one immutable string, which is assigned once in the constructor and read directly.
 */
package com.selbero.azimov.events;

public class TextHolder { public final String text; public TextHolder(String text){ this.text=text; } }
