/*
 * Bundles what a service call needs: the request, an options builder and the parser for its JSON.
 */
package com.selbero.azimov.contract;

import com.selbero.azimov.services.ServiceOptions;
import com.selbero.azimov.services.ServiceRequest;

public interface ServiceProvider {
    ServiceRequest getRequest();
    ServiceOptions.Builder getConfig();
    JsonItemParser getParser();
}
