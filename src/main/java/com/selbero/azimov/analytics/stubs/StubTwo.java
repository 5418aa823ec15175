/*
 * An empty class with no declared members, only the implicit default constructor.
 */
package com.selbero.azimov.analytics.stubs;

public class StubTwo {
}
