/*
 * Detail section that shows one recommendation phrase and icon for the current object, and stays
 * hidden until a match arrives. The init block builds a single request from the style options and
 * the section's own id, and takes the use case and display config from the MatchConfig component.
 * onStart hides the section and runs the request on the io scheduler, handling the result on the
 * main thread. onPause drops any pending load and onDestroy ends the subscription container.
 * buildView has to run before a result is handled, because populatePhrase writes to the views it
 * assigns.
 */
package g.c.o.a.f.k.k.recommendationdetail

import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import core.product.Product
import feature.recommendations.LayoutIds
import feature.recommendations.ViewIds
import app.recommend.filter.FilteredRecommendationsUseCase
import app.recommend.filter.MatchData
import app.recommend.filter.MatchObjectType
import app.recommend.filter.RecommendationFilter
import app.recommend.filter.RecommendationsRequest
import app.recommend.filter.RecommendationsResult
import app.recommendations.app.feature.match.MatchConfig
import app.recommendations.app.feature.match.RecommendedDetailsDisplayConfig
import com.selbero.azimov.contract.BottomBarHost
import com.selbero.azimov.contract.LifecycleCallbacks
import com.selbero.azimov.contract.SectionItem
import com.selbero.azimov.detail.header.BaseDetailsSection
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

open class RecommendedSection(
    sectionInfo: Cursor,
    view: BottomBarHost,
        dataObject: DataObject
) : BaseDetailsSection(sectionInfo, view, dataObject), LifecycleCallbacks {

    companion object {
        /**
         * Gives each load an error consumer, so failures are logged here instead of going to
         * RxJava's global error handler.
         */
        private object LoadErrorLogger : Consumer<Throwable> {
            override fun accept(e: Throwable) {
                Logger.error("RecommendedSection", "loadRecommendations exception: $e")
            }
        }
    }

    private val subscriptions: CompositeDisposable = CompositeDisposable()
    /**
     * Read by getVisibility. It is false until populatePhrase fills the views, and reset at the
     * start of every load.
     */
    private var isRecommended: Boolean = false
    /**
     * Assigned only in buildView. Any access before that throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var tvPhrase: TextView
    protected lateinit var ivIcon: ImageView
    private val request: RecommendationsRequest
    private val useCase: FilteredRecommendationsUseCase
        private val config: RecommendedDetailsDisplayConfig

    init {
        // A blank source is turned into null rather than sent as an empty string. The same is done
        // for sub_type on the next line.
        val source = styleOptions.optString("source").takeIf { it.isNotBlank() }
        val matchType = MatchObjectType(sectionData.typeShort, styleOptions.optString("sub_type").takeIf { it.isNotBlank() })
        request = RecommendationsRequest(
                source,
            listOf(matchType),
                RecommendationFilter(null, listOf(sectionData.id.toString())),
                false
        )
        val matchConfig = Product.getInstance().getComponent(MatchConfig::class.java)
        useCase = matchConfig.recommendationsModule().recommendationStore
        config = matchConfig.recommendedDetailsDisplayConfig()
    }

    override fun onStart() {
        loadRecommendations()
    }

    override fun onResume() {

    }

    open override fun onRestart() {

    }

    override fun onSave(outState: Bundle?) {

    }

    override fun onPause() {
        // clear() disposes the running load but keeps the container usable, so the next onStart
        // can add a new subscription.
        subscriptions.clear()
    }

    override fun onDestroy() {
        // After dispose(), any later add is disposed at once, so no load can start after destroy.
        subscriptions.dispose()
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    private fun loadRecommendations() {
        // Hides the section while reloading, so a match from an earlier start isn't shown with
        // stale data.
        isRecommended = false
        refreshVisibility()
        subscriptions.add(
                useCase
                        .execute(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<RecommendationsResult> { it.matches.firstOrNull()?.let(::populatePhrase) }, LoadErrorLogger)
        )
    }

    private fun refreshVisibility() {
        // Runs after every change to isRecommended, so the new visibility is applied and reported.
        refresh()
        notifyListener()
    }

    private fun populatePhrase(recommendation: MatchData) {
        // With no activity the result is dropped and the section stays hidden.
        if (activity != null) {
            // The match's own phrase wins unless it is null or blank. In that case the config
            // builds one from the match.
            tvPhrase.text = if (recommendation.phrase?.isNotBlank() == true) recommendation.phrase else config.phraseFor(recommendation)
            ivIcon.setImageDrawable(config.iconFor(recommendation))
            isRecommended = true
            refreshVisibility()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

    }

    override fun onStop() {

    }

    override fun getVisibility(): SectionItem.Visibility {
        return if (isRecommended) SectionItem.Visibility.VISIBLE else SectionItem.Visibility.HIDDEN
    }

    override fun onRestore(savedInstanceState: Bundle?) {

    }

    override fun buildView(parent: ViewGroup): View {
        // attachToRoot is false: the parent only supplies layout parameters, and the caller adds
        // the returned view.
        return LayoutInflater.from(parent.context).inflate(LayoutIds.section_recommended, parent, false).apply {
            tvPhrase = findViewById<View>(ViewIds.tv_title) as TextView
            ivIcon = findViewById<View>(ViewIds.iv_recommended) as ImageView
        }
    }
}
