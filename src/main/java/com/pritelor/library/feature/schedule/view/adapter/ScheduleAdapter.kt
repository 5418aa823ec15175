/*
 * Backs a RecyclerView of schedule items, choosing view types and view holders from a registry
 * keyed by each item's runtime class and giving every holder the same date formatter, action
 * recycler, click callback and background scope. New lists go from setItems to an actor on
 * backgroundScope. The actor merges queued lists into the newest one, diffs it against the current
 * items, then swaps the items and dispatches updates on the main thread. Items implementing
 * ChangePayloadItem can produce payloads, which holders apply as partial rebinds.
 */
package com.pritelor.library.feature.schedule.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import app.actions.api.ActionModel
import com.pritelor.actions.integration.view.ActionViewRecycler
import settings.ScheduleConfig
import com.pritelor.library.feature.schedule.view.model.ChangePayloadItem
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.pritelor.mvi.view.MviListAdapter
import com.pritelor.mvi.view.MviListViewHolder
import com.selbero.azimov.Controller
import io.reactivex.Completable
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.withContext
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import java.util.LinkedList

open class ScheduleAdapter(
    private val viewHolderFactoryRegistry: ScheduleViewHolderFactoryRegistry,
    config: ScheduleConfig,
    private val actionViewRecycler: ActionViewRecycler,
    private val actionModelOnClick: ((ActionModel) -> Unit)?,
    private val backgroundScope: CoroutineScope,
) : MviListAdapter<ScheduleViewModel>() {

    protected open val dateFormatter = ScheduleDateFormatter(
        context = Controller.getContext(),
        currentZoneId = ZoneId.systemDefault(),
        currentTimeProvider = { Instant.now() },
    )

    open fun getDayAt(index: Int): ZonedDateTime? {
        // Returns null for any index outside the current items instead of throwing.
        return items.getOrNull(index)?.day
    }

    override fun getItemViewType(position: Int): Int {
        // Two items of the same class always share a view type, so the registry needs one entry
        // per model class.
        return viewHolderFactoryRegistry.getViewType(items[position]::class)
    }

    override fun onBindViewHolder(
        holder: MviListViewHolder<ScheduleViewModel>,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // A partial rebind needs both a ScheduleViewHolder and payloads from the diff; anything
        // else falls back to a full bind.
        if (holder is ScheduleViewHolder<ScheduleViewModel> && payloads.isNotEmpty()) {
            holder.onBindPayloads(item = items[position], payloads = payloads)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ScheduleViewHolder<ScheduleViewModel> {
        // The cast is unchecked, so each registered factory must create a ScheduleViewHolder.
        return viewHolderFactoryRegistry.getFactory(viewType).createViewHolder(
            parent = parent,
            dateFormatter = dateFormatter,
            actionViewRecycler = actionViewRecycler,
            action = actionModelOnClick,
            backgroundScope = backgroundScope,
        ) as ScheduleViewHolder<ScheduleViewModel>
    }

    override fun onBindViewHolder(holder: MviListViewHolder<ScheduleViewModel>, position: Int) {
        holder.bind(items[position])
    }

    override fun getDiffCallBack(
        oldList: List<ScheduleViewModel>,
        newList: List<ScheduleViewModel>,
    ): DiffUtil.Callback {
        return DiffCallback(
            oldList = oldList,
            newList = newList,
        )
    }

    /**
     * Pairs one submitted list with a deferred that the actor completes once that list has been
     * applied or replaced by a newer one.
     */
    protected class DiffRequest(
        val items: List<ScheduleViewModel>,
    ) {
        val completion: CompletableDeferred<Unit> = CompletableDeferred()
    }

    protected open val diffActor: SendChannel<DiffRequest> = backgroundScope.actor<DiffRequest> {
        for (request in channel) {
            // CPU-bound diff calculation, must happen outside main thread
            val requests = LinkedList<DiffRequest>()
            // push adds at the head, so after draining A, B and C the list holds C, B, A and peek
            // returns C, the latest one.
            requests.push(request)
            while (!channel.isEmpty) {
                // Stops draining as soon as nothing more can be received.
                requests.push(channel.tryReceive().getOrNull() ?: break)
            }
            val mostRecentRequest = requests.peek() ?: continue

            val newItems = mostRecentRequest.items
            // items is only written on Main, so it is read there too.
            val oldItems = withContext(Dispatchers.Main) { items }
            // Skipped lists are never applied: the diff goes straight from the current items to
            // the newest list.
            val diffResult = DiffUtil.calculateDiff(getDiffCallBack(oldItems, newItems))
            // Assigning items and dispatching on the same main-thread step keeps the adapter's
            // contents in step with its notifications.
            withContext(Dispatchers.Main) {
                items = newItems
                diffResult.dispatchUpdatesTo(this@ScheduleAdapter)
            }

            // Complete all requests
            for (completedRequest in requests) {
                // Requests that were skipped complete here as well, so their setItems calls don't
                // hang.
                completedRequest.completion.complete(Unit)
            }
        }
    }

    override fun setItems(list: List<ScheduleViewModel>): Completable {
        // sent from the caller's thread, so the actor receives the lists in the order they are set
        return rxCompletable(Dispatchers.Unconfined) {
            val request = DiffRequest(list)
            diffActor.send(request)
            request.completion.await()
        }.onErrorComplete()
    }

    protected open class DiffCallback(
        oldList: List<ScheduleViewModel>,
        newList: List<ScheduleViewModel>,
    ) : MviListAdapter.DiffCallback<ScheduleViewModel>(
        oldList = oldList,
        newList = newList,
    ) {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]

            // Items of different classes never match even when their ids are equal.
            return oldItem.javaClass == newItem.javaClass && oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition] == newList[newItemPosition]

        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]

            // Payloads come from the model only when both items support it. Otherwise the base
            // callback decides.
            if (oldItem is ChangePayloadItem && newItem is ChangePayloadItem) {
                return oldItem.changePayload(newItem)
            }

            return super.getChangePayload(oldItemPosition, newItemPosition)
        }
    }
}
