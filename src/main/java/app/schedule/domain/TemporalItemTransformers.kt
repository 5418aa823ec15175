package app.schedule.domain

import app.actions.api.ActionActivePredicate
import app.schedule.api.domain.model.ScheduleItem
import app.schedule.api.domain.model.TemporalScheduleItem
import io.reactivex.ObservableTransformer

/**
 * The step after the actions are attached: hands the items on as schedule rows. The predicates
 * tell which actions count as active for the rows' views.
 */
operator fun TemporalItemTransformer.Companion.invoke(
    predicates: Set<ActionActivePredicate>
): ObservableTransformer<List<TemporalScheduleItem>, List<ScheduleItem>> =
    ObservableTransformer { upstream -> upstream.map { items -> items as List<ScheduleItem> } }
