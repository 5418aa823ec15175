package com.selbero.azimov.rows;

import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.contract.SectionItem;
import com.selbero.azimov.detail.header.AttendeeEditDetailsSection;
import com.selbero.azimov.detail.header.EditableDataSection;
import com.selbero.azimov.detail.header.HeaderSectionImpl;
import com.selbero.azimov.detail.header.NullSection;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DetailsSection;
import app.sections.SectionComponent;

/**
 * A row builder for extra rows.
 *
 */
public class ExtraRowBuilder extends RowBuilder {
    /**
     * Constructor to be used is the type is available
     *
     * @param dataObject the data object
     * @param dataSource the data source
     * @param typeRegistry type registry
     */
    public ExtraRowBuilder(DataObject dataObject, BottomBarHost dataSource, SectionComponent typeRegistry) {
        super(dataObject, dataSource, typeRegistry);
    }

    @Override
    protected SectionItem createRowForType(DetailsSection.Style type) {
        // NOTES rows are never shown through this builder.
        if (DetailsSection.Style.NOTES.equals(type)) {
            // not supported
            return new NullSection();
        }

        return super.createRowForType(type);
    }

    @Override
    protected SectionItem createStandardRow() {

        // A non-zero column 7 marks the row editable. Editable rows skip registry providers and
        // feedback handling entirely. This is reached only when hasDisplayContent is true.
        boolean editable = cursor.getInt(7) != 0;

        if (editable) {
            return new EditableDataSection(cursor, dataSource, dataObject);
        } else {
            // use default
            return super.createStandardRow();
        }

    }

    @Override
    protected HeaderSectionImpl createHeaderRow() {
        // Both HEADER and HEADER_CENTERED_TITLE become attendee edit sections here.
        return new AttendeeEditDetailsSection(cursor, dataSource, dataObject);
    }
}
