/*
 * Holds one integer that is set at construction and can be read but never changed.
 */
package com.selbero.azimov.events;

public class CounterHolder { private int value; public CounterHolder(int initial){ this.value=initial; } public int getValue(){ return value; } }
