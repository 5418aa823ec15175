/*
 * Translates one integer index into another.
 */
package com.selbero.azimov.contract;

public interface IndexMapper {
    int map(int index);
}
