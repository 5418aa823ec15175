package com.selbero.azimov.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The titles of the search filter tabs: the kinds of entities (speakers, exhibitors...), after an
 * "All" tab when asked.
 */
public final class SearchTabNames {

    private SearchTabNames() {
    }

    public static String[] getTabNames(boolean withAll) {
        List<String> names = new ArrayList<>();
        if (withAll) {
            names.add("All");
        }
        names.addAll(Arrays.asList(Entity.getTypes()));
        return names.toArray(new String[0]);
    }
}
