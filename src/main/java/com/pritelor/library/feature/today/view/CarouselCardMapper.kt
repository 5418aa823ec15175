/*
 * Turns domain carousel cards into view models for the adapter. mapCards picks a mapper by card
 * type, and each mapper is a protected open hook that subclasses can override. Card types it does
 * not know are dropped through mapNotNull, and so are temporal items whose object type has no
 * entry in transformerMap.
 */
package com.pritelor.library.feature.today.view

import android.net.Uri
import core.model.ObjectType
import app.agenda.today.CarouselCard
import app.agenda.today.LoginCarouselCard
import app.agenda.today.ScheduleCarouselCard
import app.agenda.today.SessionCarouselCard
import app.agenda.today.TemporalCarouselCard
import app.schedule.api.domain.model.ActionItem
import app.schedule.api.domain.model.AuthState
import app.schedule.domain.model.SessionItem as Session
import com.pritelor.library.feature.schedule.view.adapter.ScheduleDateFormatter

open class CarouselCardMapper(
    protected open val dateFormatter: ScheduleDateFormatter,
    private val schedulePath: String = "/schedule",
    private val transformerMap: Map<ObjectType, (ScheduleDateFormatter, ActionItem) -> CarouselCardVM> =
        emptyMap()
) {
    /**
     * A null title becomes an empty body.
     */
    protected open fun mapSession(session: Session) =
        SessionCarouselCardVM(
            id = session.id,
            time = dateFormatter.formatSessionTime(session.start, session.end, false),
            body = session.title.orEmpty(),
            actions = session.actions
        )

    /**
     * The id is always CarouselOrigin, the id CarouselAdapter checks when it decides on a full
     * redraw. Tapping the card opens schedulePath parsed as a Uri.
     */
    protected open fun mapCardSummary(card: ScheduleCarouselCard): CarouselCardVM =
        GenericCarouselCardVM(
            id = CarouselOrigin,
            header = card.header,
            body = card.body,
            action = card.action,
            intent = TodayViewIntent.OpenUriIntent(
                Uri.parse(schedulePath)
            )
        )

    /**
     * The id is fixed to LoginCardId, and tapping asks for auth state REQUESTED.
     */
    protected open fun mapCard(card: LoginCarouselCard): CarouselCardVM =
        GenericCarouselCardVM(
            id = LoginCardId,
            header = card.header,
            body = card.body,
            action = card.action,
            intent = TodayViewIntent.RequestIntent(AuthState.REQUESTED)
        )

    /**
     * The transformer is chosen by the item's object type, and a missing type gives null, so the
     * card is dropped.
     */
    protected open fun mapItem(item: ActionItem): CarouselCardVM? = transformerMap[item.id.type]?.invoke(
        dateFormatter,
        item
    )

    open fun mapCards(cards: List<CarouselCard>): List<CarouselCardVM> = cards
        .mapNotNull {
            when (it) {
                is ScheduleCarouselCard -> mapCardSummary(it)
                is LoginCarouselCard -> mapCard(it)
                is SessionCarouselCard -> mapSession(it.session)
                is TemporalCarouselCard -> mapItem(it.item)
                else -> null
            }
        }
}
