package com.selbero.azimov.services;

/**
 * The HTTP methods a ServiceRequest is sent with.
 */
public final class ServiceMethod {

    private ServiceMethod() {
    }

    /** GET sends the parameters in the query string, POST in the body. */
    public enum Method {
        GET,
        POST
    }
}
