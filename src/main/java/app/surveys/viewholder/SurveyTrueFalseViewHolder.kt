/*
 * Shows a true/false survey question as a radio group and reports the user's picks. onBind
 * rebuilds one button per option, restores the stored answer's selection and returns an
 * Observable. That Observable emits a copy of the current answer with the newly selected value.
 * onChanged replaces the stored answer, so later emissions copy the latest one.
 */
package app.surveys.viewholder

import android.view.Gravity
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import app.surveys.R
import app.surveys.model.AnswerViewModel
import app.surveys.model.SurveyOptionViewModel
import app.surveys.model.SurveyTrueFalseQuestionViewModel
import app.surveys.model.TrueFalseQuestionAnswerViewModel
import com.jakewharton.rxbinding3.widget.checkedChanges
import com.selbero.azimov.view.StyledRadioButton
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class SurveyTrueFalseViewHolder(itemView: android.view.View) :
    SurveyQuestionViewHolder<SurveyTrueFalseQuestionViewModel>(itemView) {
    private val titleView: TextView =
        itemView.findViewById(R.id.tv_survey_text_question_title)
    private val optionsGroup: RadioGroup =
        itemView.findViewById(R.id.rg_survey_question_options)
    /**
     * Dimension resource in pixels, truncated to Int and used as the top and bottom padding of
     * each option.
     */
    private val padding =
        itemView.context.resources.getDimension(R.dimen.survey_question_option_padding).toInt()
    /**
     * Set by onBind before any emission, and read again each time an option is checked.
     */
    private lateinit var answer: TrueFalseQuestionAnswerViewModel

    override fun onBind(item: SurveyTrueFalseQuestionViewModel): Observable<AnswerViewModel<*>> {
        answer = item.answer

        titleView.text = item.title

        // Drops the buttons from a previous bind, so that a reused holder does not stack options.
        optionsGroup.removeAllViews()

        // Each button is tagged with its option model. The last button whose value equals the
        // stored selectedValue is checked; if no value matches, none is.
        val checked = item.options
            .map {
                StyledRadioButton(optionsGroup.context)
                    .apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        gravity = Gravity.CENTER_VERTICAL or Gravity.START

                        setPadding(0, padding, 0, padding)

                        setTextAppearance(R.style.Survey_Item_Question_Text)

                        text = it.text

                        tag = it

                        optionsGroup.addView(this)
                    }
            }
            .lastOrNull { (it.tag as SurveyOptionViewModel).value == answer.selectedValue }

        optionsGroup.clearCheck()

        checked?.isChecked = true

        // skipInitialValue drops the state present at subscription, so restoring the selection
        // above is not reported. An id with no matching view emits nothing.
        return optionsGroup
            .checkedChanges()
            .skipInitialValue()
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { id ->
                optionsGroup.findViewById<android.view.View?>(id)
                    ?.let { it.tag as? SurveyOptionViewModel }
                    ?.let {
                        val updatedAnswer = answer.copy(selectedValue = it.value)
                        Observable.just<AnswerViewModel<*>>(updatedAnswer)
                    }
                    ?: Observable.empty()
            }
    }

    override fun onChanged(item: SurveyTrueFalseQuestionViewModel) {
        answer = item.answer
    }
}
