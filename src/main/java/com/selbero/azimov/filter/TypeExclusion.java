package com.selbero.azimov.filter;

import com.selbero.azimov.Settings;

/**
 * A kind of entities left out of the degree lists: the CONFIG_degree_list_excluded_type setting
 * names it; none is left out while it is empty.
 */
public class TypeExclusion {

    private final String excludedType = Settings.getStringOr("CONFIG_degree_list_excluded_type", "");

    /** True when a kind is left out. */
    public boolean isEnabled() {
        return !excludedType.isEmpty();
    }

    /** The kind left out (a top index category's name), "" for none. */
    public String getExcludedType() {
        return excludedType;
    }
}
