/*
 * Holds one MessageArguments instance, set at construction and returned unchanged by getArguments.
 */
package com.selbero.azimov.analytics.navigation;

import com.selbero.azimov.analytics.MessageArguments;

public class NavigationHolder {

    private final MessageArguments arguments;

    public NavigationHolder(MessageArguments arguments){
        this.arguments = arguments;
    }

    public MessageArguments getArguments() {
        return arguments;
    }
}
