package com.pritelor.core.barcode;

/** A barcode the camera detected: its raw text. */
public class Barcode {

    private final String value;

    public Barcode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
