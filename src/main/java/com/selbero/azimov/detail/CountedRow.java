package com.selbero.azimov.detail;

import com.selbero.azimov.model.DataObject;

/**
 * The row of an object with children (a category): its description is the number of children.
 */
public class CountedRow extends DefaultRow {

    public CountedRow(DataObject object) {
        super(object);
    }

    @Override
    public String getDescription() {
        return String.valueOf(object.getChildCount());
    }
}
