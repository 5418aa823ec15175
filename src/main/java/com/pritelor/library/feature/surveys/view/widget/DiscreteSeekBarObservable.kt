/*
 * Exposes a DiscreteSeekBar as an RxJava Observable that emits the progress value each time the
 * user moves the bar. Each subscription first checks that it is on the main thread. It then
 * creates a Listener that serves two roles: it is the Disposable handed to the observer and the
 * progress listener registered on the seek bar. Disposing the subscription clears the seek bar's
 * listener.
 */
package com.pritelor.library.feature.surveys.view.widget

import android.os.Looper
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

class DiscreteSeekBarObservable(
        private val seekBar: DiscreteSeekBar
) : Observable<Int>() {
    private class Listener(
            private val seekBar: DiscreteSeekBar,
            private val observer: Observer<in Int>
    ) : MainThreadDisposable(), DiscreteSeekBar.OnProgressChangeListener {
        override fun onProgressChanged(seekBar: DiscreteSeekBar, progress: Int, fromUser: Boolean) {
            // Changes made from code (fromUser false) are dropped, and nothing is forwarded once
            // the subscription is disposed.
            if (!isDisposed && fromUser)
                observer.onNext(progress)
        }

        override fun onStartTrackingTouch(seekBar: DiscreteSeekBar?) { }

        override fun onStopTrackingTouch(seekBar: DiscreteSeekBar?) { }

        override fun onDispose() {
            // Removing the listener stops the seek bar from calling into this observer after
            // disposal.
            seekBar.setOnProgressChangeListener(null)
        }

    }

    private fun checkMainThread(observer: Observer<*>): Boolean {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            val error = IllegalStateException("Not called on the main thread. On " + Thread .currentThread().name)
            observer.onError(error)
            return false
        }
        return true
    }

    override fun subscribeActual(observer: Observer<in Int>) {
        // Off the main thread the observer receives an IllegalStateException, and no listener is
        // registered.
        if (!checkMainThread(observer)) return
        val listener = Listener(seekBar, observer)
        // The observer gets its Disposable before the listener is attached, so it can dispose
        // before any progress event arrives.
        observer.onSubscribe(listener)
        seekBar.setOnProgressChangeListener(listener)
    }
}
