package com.selbero.azimov.rows;

import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.contract.SectionItem;
import com.selbero.azimov.detail.header.AttendeesRow;
import com.selbero.azimov.detail.header.HeaderRow;
import com.selbero.azimov.detail.header.MeetingScheduleRow;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DetailsSection;
import app.sections.SectionComponent;

/**
 * Builder for rows extension of description rows
 */
public class DescriptionRowBuilder extends RowBuilder {

    /**
     * Constructor to be used is the type is available
     *
     * @param dataObject the data object
     * @param dataSource the data source
     * @param typeRegistry section types, required for building the supported section items.
     */
    public DescriptionRowBuilder(DataObject dataObject, BottomBarHost dataSource, SectionComponent typeRegistry) {
        super(dataObject, dataSource, typeRegistry);
    }

    @Override
    protected SectionItem createRowForType(DetailsSection.Style type) {
        // Only HEADER, DESCRIPTION_SHOW_MORE and SCHEDULE are replaced here. HEADER_CENTERED_TITLE
        // is not intercepted. It still goes through createHeaderRow and gets a HeaderSectionImpl
        // rather than a HeaderRow.
        switch (type) {
            case HEADER:
                // the header row is different
                return new HeaderRow(cursor, dataSource, dataObject);
            case DESCRIPTION_SHOW_MORE: {
                return new AttendeesRow(cursor, dataSource, dataObject);
            }
            case SCHEDULE:
                return new MeetingScheduleRow(cursor, dataSource, dataObject);
            default:
                // Every other type keeps the base mapping, including NullSection for unhandled
                // types.
                return super.createRowForType(type);
        }
    }
}
