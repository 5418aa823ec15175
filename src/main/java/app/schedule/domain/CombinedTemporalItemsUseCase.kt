/*
 * Wraps another AllTemporalItemsUseCase and passes its item stream first through the extra-data
 * transformer, then through an actions transformer.
 */
package app.schedule.domain

import app.actions.usecase.ActionsUseCase
import app.schedule.api.domain.AllTemporalItemsUseCase
import app.schedule.api.domain.ExtraDataUseCase
import app.schedule.api.domain.model.TemporalScheduleItem
import io.reactivex.Observable

class CombinedTemporalItemsUseCase(
    private val allTemporalItemsUseCase: AllTemporalItemsUseCase,
    private val allExtraDataUseCase: ExtraDataUseCase,
    private val actionsUseCaseProvider: () -> ActionsUseCase<TemporalScheduleItem>
): AllTemporalItemsUseCase {
    /**
     * The provider is invoked on every call, so each returned stream uses whatever actions
     * instance it gives at that moment.
     */
    override fun getTemporalItems(): Observable<List<TemporalScheduleItem>>
        = allTemporalItemsUseCase.getTemporalItems()
            .compose(allExtraDataUseCase)
            .compose(this.actionsUseCaseProvider())
}
