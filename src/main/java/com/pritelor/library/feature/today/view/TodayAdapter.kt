package com.pritelor.library.feature.today.view

import coil.ImageLoader
import com.selbero.azimov.Controller
import com.selbero.azimov.util.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The Today screen's header (greeting and card carousel): once [start]ed, and until [stop]ped, it
 * shows each header that [cards] gives, its cards drawn by [carouselAdapter].
 */
class TodayAdapter(
    private val cards: Observable<TodayHeaderModel>,
    carouselAdapter: CarouselAdapter
) : TodayCarouselAdapter(ImageLoader.Builder(Controller.getContext()).build(), carouselAdapter) {

    private var subscription: Disposable? = null

    fun start() {
        subscription?.dispose()
        subscription = cards.observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setHeader(it) }, { Logger.d("TodayAdapter", "No Today cards", it) })
    }

    /** Stops showing the headers (the screen's view is gone) until the next [start]. */
    fun stop() {
        subscription?.dispose()
    }
}
