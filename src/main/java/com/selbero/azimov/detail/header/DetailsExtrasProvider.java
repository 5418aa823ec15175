package com.selbero.azimov.detail.header;

import java.util.Map;

/**
 * Provides extra parameters when needed
 */
public interface DetailsExtrasProvider {

    /**
     * Get the extras
     *
     * @return the extras as a map
     */
    Map<? extends String, ? extends String> getExtras();

}
