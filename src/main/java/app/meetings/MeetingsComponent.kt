/*
 * Declares the four factories the meetings feature exposes. MeetingsComponentLazyInit calls them
 * to give the schedule screens view holders, temporal items and extra data.
 */
package app.meetings

import g.c.o.a.e.semantics.TopRightTextSource
import schedule.meeting.state.StateTextColorProvider
import app.schedule.api.domain.ExtraDataSource
import app.schedule.domain.TemporalItemsUseCase
import core.AppComponent

interface MeetingsComponent : AppComponent {
    fun createFragmentFactory(): TemporalItemsUseCase
    fun createSemanticsProvider(): ExtraDataSource
    fun createDataStore(): TopRightTextSource
    fun createExtraDataProvider(): StateTextColorProvider
}
