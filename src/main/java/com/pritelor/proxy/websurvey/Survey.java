package com.pritelor.proxy.websurvey;

/**
 * One web survey of the proxy server's list. The app reads none of its values yet, so none is
 * kept; Moshi's reflective adapter reads it (a Java class) and skips the values.
 */
public final class Survey {
}
