package com.selbero.azimov.objecttype;

/** The object types a list screen was switched to show. */
public class ObjectTypeSelection {
}
