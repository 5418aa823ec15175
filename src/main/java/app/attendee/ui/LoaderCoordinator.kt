package app.attendee.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.match.model.MatchViewModelMapper
import app.recommendations.app.feature.match.MatchConfig
import com.pritelor.library.feature.recommendations.app.domain.SyncParams
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

/**
 * The matches list's parts and its reloads: the matches' part, the (empty) parts before and after
 * it, and a reload that syncs the recommendations and then reports an update.
 */
class LoaderCoordinator(
    private val config: MatchConfig,
    private val mapper: MatchViewModelMapper,
    private val eventId: String?,
    activity: Activity,
) {

    private val mainAdapter = MatchSectionsAdapter(activity)
    private val leadingAdapter = NoRows()
    private val trailingAdapter = NoRows()
    private val updates = PublishSubject.create<Any>()
    private val disposables = CompositeDisposable()

    fun getLeadingAdapter(): BaseAdapter = leadingAdapter

    fun getMainAdapter(): MatchSectionsAdapter = mainAdapter

    fun getTrailingAdapter(): BaseAdapter = trailingAdapter

    /** Emits once each reload has ended (synced or failed). */
    fun getUpdates(): Observable<Any> = updates

    /** Syncs the recommendations, then reports an update. */
    fun reload() {
        disposables.add(config.recommendationsModule().syncUseCase.sync(SyncParams())
            .subscribeOn(Schedulers.io())
            .subscribe({ updates.onNext(Unit) }, { updates.onNext(Unit) }))
    }

    fun dispose() = disposables.dispose()

    private class NoRows : BaseAdapter() {
        override fun getCount(): Int = 0
        override fun getItem(position: Int): Any? = null
        override fun getItemId(position: Int): Long = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
            throw IndexOutOfBoundsException("position $position")
    }
}
