/*
 * Fills an EmptyView for a schedule page by building sections one after another with
 * EmptyView.Builder, committing each one before starting the next. MY_AGENDA pages get an
 * empty-agenda section and a sign-in section whose button calls onLogin and tracks
 * AgendaLoginButton. Any other type, including null, gets an empty-schedule section with a clock
 * icon. Every page then gets a footer section of type -1. Texts come from semantics, and icons are
 * tinted with theme.emptyIconTint(); config is accepted but not stored.
 */
package com.pritelor.library.feature.schedule.view.widget.empty

import android.view.View
import app.sequence.usecase.AnalyticsTrackUseCase
import com.selbero.azimov.R
import com.pritelor.library.feature.schedule.analytics.AgendaLoginButton
import app.schedule.api.domain.model.PageType
import settings.ScheduleConfig
import app.schedule.semantics.ScheduleSemantics
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme
import com.selbero.azimov.model.ActionBarIcons
import com.selbero.azimov.view.emptyview.EmptyView

open class DefaultScheduleEmptyViewBuilder(
    protected val theme: ScheduleTheme,
    protected val semantics: ScheduleSemantics,
    config: ScheduleConfig,
    protected val analyticsTrackUseCase: AnalyticsTrackUseCase
) : ScheduleEmptyViewBuilder {
    override fun buildEmptyView(type: PageType?, emptyView: EmptyView, onLogin: (() -> Unit)?) {
        when (type) {
            PageType.Standard.MY_AGENDA -> {
                // If drawable() returns null, the tint is skipped and the section gets a null
                // drawable.
                val emptyIcon = ActionBarIcons.instance.icon(R.drawable.ic_empty_agenda).drawable()?.apply {
                    setTint(theme.emptyIconTint())
                }
                val top = EmptyView.Builder.from(emptyView)
                top.type(0)
                top.tag(semantics.emptyAgendaTitle())
                top.text(semantics.emptyAgendaMessage())
                top.drawable(emptyIcon)
                top.commit()

                val loginIcon = ActionBarIcons.instance.icon(R.drawable.ic_agenda_login).drawable()?.apply {
                    setTint(theme.emptyIconTint())
                }
                val signIn = EmptyView.Builder.from(emptyView)
                signIn.type(2)
                signIn.tag(semantics.loginTitle())
                signIn.text(semantics.loginMessage())
                signIn.drawable(loginIcon)
                // A tap calls onLogin when one was passed, then records the login-button analytics
                // event.
                signIn.action(View.OnClickListener {
                    onLogin?.invoke()
                    if (type == PageType.Standard.MY_AGENDA) {
                        analyticsTrackUseCase.track(AgendaLoginButton())
                    }
                }, semantics.loginButtonText())
                signIn.commit()
            }

            else -> {
                // This branch also handles a null type.
                val clockIcon = ActionBarIcons.instance.icon(R.drawable.ic_clock).drawable()?.apply {
                    setTint(theme.emptyIconTint())
                }
                val top = EmptyView.Builder.from(emptyView)
                top.type(0)
                top.tag(semantics.emptyScheduleTitle())
                top.text(semantics.emptyScheduleMessage())
                top.drawable(clockIcon)
                top.commit()
            }
        }

        // Built after either branch, so the footer follows the page-specific sections.
        val bottom = EmptyView.Builder.from(emptyView)
        bottom.type(-1)
        bottom.tag(semantics.footerTitle())
        bottom.text(semantics.footerMessage())
        bottom.commit()
    }
}
