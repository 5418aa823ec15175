package com.pritelor.core.barcode;

/** A code the scanner read: its text. */
public class BarcodeScanResult {

    private final String code;

    public BarcodeScanResult(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
