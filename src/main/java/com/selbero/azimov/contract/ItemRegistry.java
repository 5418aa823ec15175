/*
 * Registry with two register and unregister pairs, one for RegistryEntry and one for Registration.
 * It also offers lookup by name returning a CursorLoader, an emptiness check, clearing and all
 * registrations.
 */
package com.selbero.azimov.contract;

import java.util.Collection;

public interface ItemRegistry {
    void register(RegistryEntry registryEntry);

    void unregister(RegistryEntry registryEntry);

    androidx.loader.content.CursorLoader getItem(String name);

    boolean isEmpty();

    void clear();

    Collection<Registration> getAll();

    void register(Registration registration);

    void unregister(Registration registration);
}
