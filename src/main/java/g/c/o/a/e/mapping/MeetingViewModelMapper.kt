package g.c.o.a.e.mapping

import app.actions.api.store.ActionStore
import g.c.o.a.e.meetingdata.LegacyMeetingUtils
import app.schedule.api.domain.model.ActionItem
import com.pritelor.library.feature.schedule.view.adapter.ScheduleDateFormatter
import com.pritelor.library.feature.today.view.CarouselCardVM
import com.pritelor.library.feature.today.view.TemporalCarouselCardVM

class MeetingViewModelMapper : (ScheduleDateFormatter, ActionItem) -> CarouselCardVM {
    override fun invoke(dateFormatter: ScheduleDateFormatter, item: ActionItem): CarouselCardVM {
        val time = dateFormatter.formatSessionTime(item.startTime, item.endTime, false)
        // Items that don't implement ActionStore get no actions.
        val actions = if (item is ActionStore) item.actions else null
        // This runs a database query on the calling thread for every mapped item, using
        // the item's id as the original serial.
        val uri = LegacyMeetingUtils.findMeetingUri(item.id.id)
        return TemporalCarouselCardVM(item.id, time, item.title.orEmpty(), actions, uri)
    }
}
