package com.google.android.gms.vision.barcode;

/** Stand-in for Play services vision's Barcode: a detected barcode's text. */
public class Barcode {

    public String rawValue;

    public Barcode(String rawValue) {
        this.rawValue = rawValue;
    }
}
