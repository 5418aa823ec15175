package com.selbero.azimov.contract;

/**
 * A registration that an {@link ItemRegistry} holds and lists (getAll).
 */
public interface Registration {
}
