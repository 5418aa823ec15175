/*
 * Shows a section listing participants through a ParticipantsFilteredAdapter, built only when an
 * activity is present and otherwise returning null.
 */
package app.interestbutton

import android.database.Cursor
import app.config.AppConfig
import com.selbero.azimov.adapters.CursorSwapper
import com.selbero.azimov.contract.BottomBarHost as DetailsView
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.detail.header.VenueEventsSection
import com.selbero.azimov.util.CursorHelper

open class ParticipantsSection(sectionInfo: Cursor,
                               view: DetailsView,
                               dataObject: DataObject) : VenueEventsSection(sectionInfo, view, dataObject) {

    override fun createSectionView(): CursorSwapper? {
        return activity?.let {
            ParticipantsFilteredAdapter(it).also { adapter ->

                adapter.load()

                // adapter.load is called both before and after these entity-only settings. The
                // second call runs with the entity_name field, the auto-header flag from AppConfig
                // and the section id applied.
                if (CursorHelper.isEntity(sectionData)) {
                    adapter.setNameField("entity_name")
                    adapter.setAutoHeader(AppConfig.getParticipantsEnableAutoheader())
                    adapter.setSectionId(sectionId)
                }

                adapter.load()
            }
        }
    }
}
