/*
 * Builds a survey screen's content. load() checks login and connectivity, then getSurveys() reads
 * the repository's surveys on an IO thread. It turns them into a pending section and, when the
 * config enables it, a completed section, and gives both to the view as one list on the main
 * thread. Attaching the view registers the presenter on the event bus so that a login event runs
 * load() again; detaching unregisters it and clears pending subscriptions.
 */
package app.weltera

import android.util.Log
import core.presenter.BasePresenter as MvpPresenter
import g.c.weltera.WelteRaComponent
import g.c.weltera.model.WebSurvey
import com.selbero.azimov.model.bus.EventBus
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.NetUtils
import com.selbero.azimov.util.AdvertisingUtils
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.reactivestreams.Publisher

open class WelteRaPresenter(component: WelteRaComponent,
                               val attendeeApi: AttendeeApi)
    : MvpPresenter<WelteRaView>() {

    private val TAG = "WelteRaPresenter"

    /**
     * Cleared in detachView so survey results are not delivered after the view is gone; clear()
     * leaves it usable for later loads.
     */
    private val disposables = CompositeDisposable()

    private val config = component.getConfig()

    private val repository = component.getRepository()

    override fun attachView(view: WelteRaView) {
        super.attachView(view)

        EventBus.register(this)
    }

    override fun detachView() {
        super.detachView()

        EventBus.unregister(this)

        disposables.clear()
    }

    open fun load() {
        // Does nothing when no view is attached. The loading state is shown first, and login is
        // checked before connectivity, so a logged-out user who is offline sees the login state.
        view?.let {
            it.showLoading()

            if (!attendeeApi.isLoggedIn) {
                showLogin()
            } else if (!NetUtils.isOnline()) {
                showError()
            } else {
                getSurveys()
            }
        }
    }

    @com.squareup.otto.Subscribe
    open fun onAttendeeLogin(onAttendeeLogin: AttendeeApi.OnAttendeeLogin) {
        load()
    }

    protected open fun getSurveys() {
        // With no surveys at all the error state is shown on the main thread
        val surveys = repository.surveys
                .switchIfEmpty(Publisher<WebSurvey> {
                    AdvertisingUtils.runOnUiThread { showError() }
                })
                .cache()

        // Both section streams subscribe to surveys; cache() above makes the repository source run
        // once and replays its items to the second subscriber.
        val pending = getViewModelFlowable(surveys, false)
        // With the completed tab turned off, the empty stream leaves only the pending section in
        // the list.
        val completed = if (config.isShowCompletedTab()) getViewModelFlowable(surveys, true) else Flowable.empty<WelteRaViewModel>()

        // toList gathers the merged section models into a single list for setData; the work runs
        // on an IO thread and the result is handled on the main thread.
        disposables.add(pending
                .mergeWith(completed)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { models ->
                            view?.let {
                                it.setData(models)
                                it.showContent()
                            }
                        },
                        { e ->
                            Log.d(TAG, "load: " + e.message)

                            showError()
                        }
                ))
    }

    private fun getViewModelFlowable(surveys: Flowable<WebSurvey>, isComplete: Boolean): Flowable<WelteRaViewModel> {
        val title = if (isComplete) config.getCompletedTabTitle() else config.getPendingTabTitle()
        val emptyImage = if (isComplete) config.getCompletedEmptyImage() else config.getPendingEmptyImage()
        val emptyTitle = if (isComplete) config.getCompletedEmptyTitle() else config.getPendingEmptyTitle()
        val emptySubtitle = if (isComplete) config.getCompletedEmptySubtitle() else config.getPendingEmptySubtitle()

        // Example: if A is pending and B and C are complete, this gives Group(pending title, [A])
        // and Group(completed title, [B, C]). If none are complete, flatMap turns the empty list
        // into an empty stream, so defaultIfEmpty emits the completed Header instead.
        return surveys
                .filter { it.isComplete == isComplete }
                .map(Function<WebSurvey, WelteRaViewModel.Group.Survey> {
                    WelteRaViewModel.Group.Survey(it.title, it.url)
                })
                .toList()
                .toFlowable()
                .flatMap(Function<List<WelteRaViewModel.Group.Survey>, Flowable<List<WelteRaViewModel.Group.Survey>>> {
                    if (it.isEmpty()) {
                        Flowable.empty<List<WelteRaViewModel.Group.Survey>>()
                    } else {
                        Flowable.just(it)
                    }
                })
                .map<WelteRaViewModel> { WelteRaViewModel.Group(title, it) }
                .defaultIfEmpty(WelteRaViewModel.Header(title, emptyImage, emptyTitle, emptySubtitle))
    }

    open fun showError() {
        view?.showError(
                config.getErrorImage(),
                config.getErrorTitle(),
                config.getErrorSubtitle(),
                config.getErrorButtonTitle())
    }

    open fun showLogin() {
        view?.showLogin(
                config.getLoginImage(),
                config.getLoginTitle(),
                config.getLoginSubtitle(),
                config.getLoginButtonTitle())
    }

}
