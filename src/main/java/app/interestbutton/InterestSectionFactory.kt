/*
 * Builds detail rows, intercepting the "add_interest" section of a Session to show an interest
 * button and using a participant list for the PARTICIPANTS style. createRow stores the incoming
 * cursor first, because createRowForType later reads that stored field when it builds
 * ParticipantsSection. Every other case goes to RowBuilder.
 */
package app.interestbutton

import android.database.Cursor
import com.selbero.azimov.contract.BottomBarHost as DetailsView
import com.selbero.azimov.contract.SectionItem
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.DetailsSection
import com.selbero.azimov.model.Entity
import com.selbero.azimov.model.Session
import com.selbero.azimov.detail.header.NullSection
import com.selbero.azimov.rows.RowBuilder

class InterestSectionFactory(dataObject: DataObject,
                             view: DetailsView) : RowBuilder(dataObject, view) {

    /**
     * Reads the add_interest attribute as a Long; a missing or non-numeric value gives -1, which
     * createRow treats as no interest.
     */
    private fun findInterestId(): Long {
        return ((dataObject.getStringAttribute("add_interest")?.toLongOrNull()) ?: -1L)
    }

    override fun createRow(sectionInfo: Cursor): SectionItem {
        cursor = sectionInfo
        if (sectionInfo.getString(2) == "add_interest" && dataObject is Session && shouldShow()) {
            val interestId = findInterestId()
            // With no usable interest id the section still counts as add_interest but renders as a
            // NullSection instead of falling through to the default row.
            if (interestId != -1L) {
                return AddInterestSection(sectionInfo, dataSource, Entity(interestId), InterestButtonConfig())
            } else {
                return NullSection()
            }
        }
        return super.createRow(sectionInfo)
    }

    override fun createRowForType(style: DetailsSection.Style): SectionItem {
        return when (style) {
            DetailsSection.Style.PARTICIPANTS -> ParticipantsSection(cursor, dataSource, dataObject)
            else -> super.createRowForType(style)
        }
    }
}
