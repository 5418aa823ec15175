package com.selbero.azimov.contract;

/**
 * An entry that an {@link ItemRegistry} holds (registered and unregistered there).
 */
public interface RegistryEntry {
}
