/*
 * Base RecyclerView adapter whose list is replaced through setItems. setItems computes a DiffUtil
 * diff between the current and new lists on a computation thread and applies it on the main
 * thread. Subclasses supply the diff rules through getDiffCallBack, and view holders draw each
 * element through bind.
 */
package com.pritelor.mvi.view

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

@Suppress("WeakerAccess")
abstract class MviListAdapter<VM> : RecyclerView.Adapter<MviListViewHolder<VM>>() {

    /**
     * Replaced by the new list only on the main thread, right before the diff is dispatched, so
     * item count and binding match what the adapter has been told.
     */
    protected open var items: List<VM> = listOf()

    private var pendingUpdate: Disposable? = null

    // The diff is calculated off the main thread; the result is applied on the main thread.
    @SuppressLint("CheckResult")
    open fun setItems(list: List<VM>): Completable {
        // Cancels a diff still in flight, so an older list is not applied after a newer one; the
        // new list is diffed against items, which still hold the last applied list.
        pendingUpdate?.dispose()
        val updates = Observable.just(getDiffCallBack(items, list))
            .map { DiffUtil.calculateDiff(it) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .share()
        // This internal subscription is what applies the update; the returned Completable lets
        // callers observe when it completes.
        pendingUpdate = updates.subscribe { result ->
            items = list
            result.dispatchUpdatesTo(this)
        }
        return updates.ignoreElements()
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: MviListViewHolder<VM>, position: Int) =
        holder.bind(items[position])

    protected abstract fun getDiffCallBack(oldList: List<VM>, newList: List<VM>): DiffUtil.Callback

    /**
     * Compares items by equals for identity and passes the new item as the change payload;
     * areContentsTheSame is left to subclasses.
     */
    abstract class DiffCallback<VM>(oldList: List<VM>, newList: List<VM>) : DiffUtil.Callback() {

        private val oldItems = oldList

        private val newItems = newList

        protected open val oldList: List<VM> get() = oldItems

        protected open val newList: List<VM> get() = newItems

        override fun getOldListSize() = oldList.size

        override fun getNewListSize() = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldList[oldItemPosition] == newList[newItemPosition]

        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? =
            newList[newItemPosition]

    }
}
