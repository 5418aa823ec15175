/*
 * Builds an ActionView, imported as ActionDetailsView, tagged with ReminderDetailsSection. It
 * passes the cursor, the host view and the data object straight through, so it fits the
 * three-argument detail-section provider signature.
 */
package app.reminders

import android.database.Cursor
import com.app.reminders.action.ReminderDetailsSection
import com.pritelor.actions.integration.view.ActionView as ActionDetailsView
import com.selbero.azimov.contract.BottomBarHost as DetailsView
import com.selbero.azimov.model.DataObject

/**
 * Holds no state, so RemindersModule's provider map can share this single instance.
 */
internal object ActionDetailsViewFactory: Function3<Cursor, DetailsView, DataObject, ActionDetailsView> {
    override fun invoke(cursor: Cursor, detailsView: DetailsView, dataObject: DataObject): ActionDetailsView {
        return ActionDetailsView(
            type = ReminderDetailsSection,
            cursor = cursor,
            detailsView = detailsView,
            dataObject = dataObject
        )
    }
}
