package com.selbero.azimov.objecttype;

/**
 * The look of a details header, named by the "type" style option of the header section
 * (upper-cased): a thumbnail beside the texts, a wide picture above them, or the texts alone.
 */
public enum HeaderStyle {
    DEFAULT,
    CENTERED,
    WIDE,
    WIDE_XL,
    TITLE
}
