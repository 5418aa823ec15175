/*
 * Shows a survey as a RecyclerView list of title, question and submit rows, choosing each row's
 * layout and holder from the class of its item model. New lists arrive through setSurveyItems: the
 * diff is computed off the main thread and applied on it. At bind time, the answer streams of
 * question rows and the click stream of the submit row are subscribed and forwarded into two
 * relays, which answersIntent and submitIntent expose. Each subscription is kept both in the row
 * view's tag and in a shared CompositeDisposable, so recycling a row disposes its own subscription
 * and destroy disposes all of them.
 */
package feature.surveys.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.surveys.viewholder.SurveyMultiSelectQuestionViewHolder
import app.surveys.viewholder.SurveyQuestionViewHolder
import app.surveys.viewholder.SurveyRatingQuestionViewHolder
import app.surveys.viewholder.SurveySingleSelectQuestionViewHolder
import app.surveys.viewholder.SurveySubmitViewHolder
import app.surveys.viewholder.SurveyTextQuestionViewHolder
import app.surveys.viewholder.SurveyTitleViewHolder
import app.surveys.viewholder.SurveyTrueFalseViewHolder
import com.jakewharton.rxrelay2.PublishRelay
import feature.surveys.R
import feature.surveys.view.model.AnswerViewModel
import feature.surveys.view.model.SurveyItemViewModel
import feature.surveys.view.model.SurveyMultiSelectQuestionViewModel
import feature.surveys.view.model.SurveyQuestionItemViewModel
import feature.surveys.view.model.SurveyRatingQuestionViewModel
import feature.surveys.view.model.SurveySingleSelectQuestionViewModel
import feature.surveys.view.model.SurveySubmitViewModel
import feature.surveys.view.model.SurveyTextQuestionViewModel
import feature.surveys.view.model.SurveyTitleViewModel
import feature.surveys.view.model.SurveyTrueFalseQuestionViewModel
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers
import kotlin.TypeCastException

class SurveyAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The list the adapter currently shows; getItemCount, getItemViewType and both bind paths read
     * it, and only the main-thread callback in setSurveyItems replaces it.
     */
    private var surveyItems: List<SurveyItemViewModel> = ArrayList()
    /**
     * The list most recently passed to setSurveyItems, which the next call diffs against even
     * while the earlier diff is still running; it starts as the same empty list as surveyItems.
     */
    private var pendingItems: List<SurveyItemViewModel> = surveyItems
    /**
     * Being a PublishRelay, it hands answers only to current subscribers and replays nothing to
     * later ones.
     */
    private val answerRelay: PublishRelay<AnswerViewModel<*>> = PublishRelay.create()
    private val submitRelay: PublishRelay<SurveySubmitViewModel> = PublishRelay.create()
    /**
     * Holds every live row subscription, so destroy can dispose all of them at once.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Returned as Observable so callers see only the stream side of the relay.
     */
    fun answersIntent(): Observable<AnswerViewModel<*>> {
        return answerRelay
    }

    fun submitIntent(): Observable<SurveySubmitViewModel> {
        return submitRelay
    }

    // The item view's tag holds the subscription made when the row was bound.
    private fun recycleItem(holder: RecyclerView.ViewHolder?) {
        // The tag is null when the holder is null or was never bound through bindQuestion or
        // bindSubmit, and then nothing is disposed.
        val tag = holder?.itemView?.tag
        if (tag is Disposable) {
            tag.dispose()
            compositeDisposable.remove(tag)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        recycleItem(holder)
    }

    /**
     * clear disposes every held subscription but leaves the container usable, so rows bound
     * afterwards are tracked again.
     */
    fun destroy() {
        compositeDisposable.clear()
    }

    /**
     * The view type numbers must match those returned by getItemViewType; no branch handles 1.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> {
                val view = inflater.inflate(R.layout.survey_title_row, parent, false)
                SurveyTitleViewHolder(view)
            }
            2 -> {
                val view = inflater.inflate(R.layout.survey_text_question_row, parent, false)
                SurveyTextQuestionViewHolder(view)
            }
            3 -> {
                val view = inflater.inflate(R.layout.survey_single_select_question_row, parent, false)
                SurveySingleSelectQuestionViewHolder(view)
            }
            4 -> {
                val view = inflater.inflate(R.layout.survey_multi_select_question_row, parent, false)
                SurveyMultiSelectQuestionViewHolder(view)
            }
            5 -> {
                val view = inflater.inflate(R.layout.survey_rating_question_row, parent, false)
                SurveyRatingQuestionViewHolder(view)
            }
            6 -> {
                val view = inflater.inflate(R.layout.survey_true_false_question_row, parent, false)
                SurveyTrueFalseViewHolder(view)
            }
            7 -> {
                val view = inflater.inflate(R.layout.survey_submit_row, parent, false)
                SurveySubmitViewHolder(view)
            }
            else -> throw TypeCastException("null cannot be cast to non-null type androidx.recyclerview.widget.RecyclerView.ViewHolder")
        }
    }

    /**
     * Payloads come from DiffCallback.getChangePayload, which returns the new item; RecyclerView
     * can merge several payloads, so only a single question-model payload takes the cheap
     * setAnswer path. Anything else, including title and submit rows, falls back to the full bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.size == 1 && payloads.first() is SurveyQuestionItemViewModel<*, *>) {
            when {
                holder is SurveyTextQuestionViewHolder -> holder.setAnswer(payloads.first() as SurveyTextQuestionViewModel)
                holder is SurveySingleSelectQuestionViewHolder -> holder.setAnswer(payloads.first() as SurveySingleSelectQuestionViewModel)
                holder is SurveyMultiSelectQuestionViewHolder -> holder.setAnswer(payloads.first() as SurveyMultiSelectQuestionViewModel)
                holder is SurveyRatingQuestionViewHolder -> holder.setAnswer(payloads.first() as SurveyRatingQuestionViewModel)
                holder is SurveyTrueFalseViewHolder -> holder.setAnswer(payloads.first() as SurveyTrueFalseQuestionViewModel)
                else -> super.onBindViewHolder(holder, position, payloads)
            }
        } else super.onBindViewHolder(holder, position, payloads)
    }


    /**
     * Full bind; a holder type with no branch here is left as it was.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            (holder is SurveyTitleViewHolder) -> holder.onBind(surveyItems[position] as SurveyTitleViewModel)
            (holder is SurveyTextQuestionViewHolder) -> bindQuestion(holder as SurveyQuestionViewHolder<SurveyTextQuestionViewModel>, surveyItems[position] as SurveyTextQuestionViewModel)
            (holder is SurveySingleSelectQuestionViewHolder) -> bindQuestion(holder as SurveyQuestionViewHolder<SurveySingleSelectQuestionViewModel>, surveyItems[position] as SurveySingleSelectQuestionViewModel)
            (holder is SurveyMultiSelectQuestionViewHolder) -> bindQuestion(holder as SurveyQuestionViewHolder<SurveyMultiSelectQuestionViewModel>, surveyItems[position] as SurveyMultiSelectQuestionViewModel)
            (holder is SurveyRatingQuestionViewHolder) -> bindQuestion(holder as SurveyQuestionViewHolder<SurveyRatingQuestionViewModel>, surveyItems[position] as SurveyRatingQuestionViewModel)
            (holder is SurveyTrueFalseViewHolder) -> bindQuestion(holder as SurveyQuestionViewHolder<SurveyTrueFalseQuestionViewModel>, surveyItems[position] as SurveyTrueFalseQuestionViewModel)
            (holder is SurveySubmitViewHolder) -> bindSubmit(holder, surveyItems[position] as SurveySubmitViewModel)
        }
    }

    fun setSurveyItems(list: List<SurveyItemViewModel>) {
        // The diff is computed on a single background thread against the list passed by the
        // previous call, so diffs run and dispatch in order. The list
        // is swapped on the main thread just before dispatch, so getItemCount already reports the
        // new size when the notifications land.
        val oldList = pendingItems
        pendingItems = list
        // Example: setSurveyItems(A) and then setSurveyItems(B) in quick succession produce diffs
        // empty→A and then A→B, and Schedulers.single() runs them in that order, so each dispatch
        // starts from the state the previous one left.
        Single.just(DiffCallback(oldList, list))
                .map { DiffUtil.calculateDiff(it) }
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(BiConsumer { result, throwable ->
                    surveyItems = list
                    // Applies the insert, remove, move and change notifications computed by
                    // DiffCallback to this adapter.
                    result.dispatchUpdatesTo(this)
                })
    }


    /**
     * Disposes any subscription still held by this row's view before subscribing again; without
     * this, a rebound row would keep forwarding answers from the model it showed before.
     */
    private fun <T : SurveyQuestionItemViewModel<*, *>> bindQuestion(viewHolder: SurveyQuestionViewHolder<in T>, viewModel: T) {
        val previous = viewHolder.itemView.tag
        if (previous is Disposable) {
            previous.dispose()
            compositeDisposable.remove(previous)
        }
        // Because of observeOn(Schedulers.io()), answersIntent subscribers receive answers on an
        // io thread, not on the main thread.
        val disposable: Disposable = viewHolder.getAnswer(viewModel)
                .observeOn(Schedulers.io())
                .subscribe {
                    answerRelay.accept(it)
                }
        // Stores the subscription in the tag so that recycleItem and the next bindQuestion call
        // can find and dispose it.
        viewHolder.itemView.tag = disposable
        compositeDisposable.add(disposable)
    }

    private fun bindSubmit(viewHolder: SurveySubmitViewHolder, viewModel: SurveySubmitViewModel) {
        // Submit clicks are forwarded to submitRelay on an io thread, in the same way as answers.
        val disposable: Disposable = viewHolder.getSubmitClicks(viewModel)
                .observeOn(Schedulers.io())
                .subscribe {
                    submitRelay.accept(it)
                }
        viewHolder.itemView.tag = disposable
        compositeDisposable.add(disposable)
    }


    override fun getItemCount(): Int {
        return surveyItems.size
    }

    /**
     * Any unmatched model returns -1, and onCreateViewHolder then throws for it.
     */
    override fun getItemViewType(position: Int): Int {
        val item = surveyItems[position]
        return when {
            item is SurveyTitleViewModel -> 0
            item is SurveyTextQuestionViewModel -> 2
            item is SurveySubmitViewModel -> 7
            item is SurveySingleSelectQuestionViewModel -> 3
            item is SurveyMultiSelectQuestionViewModel -> 4
            item is SurveyRatingQuestionViewModel -> 5
            item is SurveyTrueFalseQuestionViewModel -> 6
            else -> -1
        }
    }

    /**
     * Compares two snapshots of survey items for DiffUtil; it runs on the background thread, so it
     * reads only the two lists it was given.
     */
    private class DiffCallback(private val oldList: List<SurveyItemViewModel>, private val newList: List<SurveyItemViewModel>) : DiffUtil.Callback() {

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            // Question models count as the same item when their ids match, so a changed answer
            // becomes a change notification instead of a removal followed by an insertion.
            return if (oldItem is SurveyQuestionItemViewModel<*, *> && newItem is SurveyQuestionItemViewModel<*, *>) {
                (oldItem).id == newItem.id
            } else {
                // For title and submit items, identity is equality, so areContentsTheSame is also
                // true for any pair that matches here and those rows never get a change
                // notification.
                oldItem == newItem
            }
        }

        // The new item itself is the payload for partial rebinding.
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any {
            // This value is what the three-argument onBindViewHolder receives when DiffUtil
            // reports a change.
            return newList[newItemPosition]
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Question items with the same id but unequal models fall through to here and are
            // reported as changed, which triggers getChangePayload.
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }

    }

    companion object


}
