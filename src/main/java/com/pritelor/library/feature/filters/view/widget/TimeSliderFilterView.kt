/*
 * A two-thumb slider filter that selects a time-of-day range in minutes and shows it as clock
 * times. initView must run first: it stores the allowed range and semantics, inflates and binds
 * the views, sets the slider bounds, registers the thumb listener and applies the theme. Each
 * thumb move publishes an IntRange through selectionSubject, with a thumb at either slider end
 * widened to the whole day. updateValue goes the other way, clamping an incoming range to the
 * slider's bounds and moving the thumbs. Both paths render their text through formatDisplay.
 */
package com.pritelor.library.feature.filters.view.widget

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.format.DateFormat
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pritelor.library.feature.filters.view.FilterView
import app.filters.view.semantics.FilterSemantics
import com.pritelor.library.feature.filters.view.theme.FilterTheme
import com.selbero.azimov.R
import io.apptik.widget.MultiSlider
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.text.SimpleDateFormat
import kotlin.math.max
import kotlin.math.min
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

/**
 * Minutes in a full day (24 × 60); emitted when the upper thumb sits at the slider maximum.
 */
private const val END: Int = 1440
private const val START: Int = 0

open class TimeSliderFilterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), FilterView {

    companion object {}

    // Fields
    override val view: View
        get() = this
    protected open lateinit var slider: MultiSlider
    protected open lateinit var valueText: TextView
    override val selectionOutput: Observable<Any>
        get() = selectionSubject
    /**
     * A BehaviorSubject, so a subscriber to selectionOutput immediately receives the latest
     * published range.
     */
    protected open val selectionSubject = BehaviorSubject.create<Any>()
    /**
     * Midnight of the construction day, computed once; adding a minute count to it yields the
     * clock time to display.
     */
    protected open val today: ZonedDateTime = ZonedDateTime.now().truncatedTo(ChronoUnit.DAYS)

    protected lateinit var semantics: FilterSemantics

    protected open lateinit var sliderRange: IntRange

    override fun initView(
        title: String, semantics: FilterSemantics, theme: FilterTheme, sourceData: Any, state: Any?
    ) {
        // Any other type returns before the lateinit fields are set, so updateValue and
        // formatDisplay rely on this check having passed.
        if (sourceData !is IntRange) return
        sliderRange = sourceData
        this.semantics = semantics
        // Inflate the view from the layout resource file
        LayoutInflater.from(context).inflate(R.layout.filters_slider_filter, this, true)

        slider = findViewById(R.id.ms_filter)!!
        valueText = findViewById(R.id.tv_filter_value)!!
        findViewById<TextView>(R.id.tv_title)?.run {
            text = title
            setTextColor(theme.titleColor)
        }

        slider = findViewById(R.id.ms_filter)!!
        slider.max = sliderRange.last
        slider.min = sliderRange.first
        visibility = View.VISIBLE

        slider.setOnThumbValueChangeListener(object : MultiSlider.OnThumbValueChangeListener {
            override fun onValueChanged(
                multiSlider: MultiSlider,
                thumb: MultiSlider.Thumb?,
                thumbIndex: Int,
                value: Int
            ) {
                // Both thumbs are read, not just the moved one, so the emitted range is always
                // thumb 0 to thumb 1.
                val value = IntRange(
                    multiSlider.getThumb(0).value, multiSlider.getThumb(1).value
                )
                valueText.text = formatDisplay(value.first, value.last)
                // the slider's ends stand for the whole day
                val start = if (value.first == slider.min) START else value.first
                val end = if (value.last == slider.max) END else value.last
                selectionSubject.onNext(start..end)
            }
        })

        // apply theme
        valueText.setTextColor(theme.valueColor)
        slider.apply {
            getThumb(0).setThumb(theme.thumbDrawable(context))
            getThumb(1).setThumb(theme.thumbDrawable(context))
            trackDrawable = theme.trackDrawable(context)
            getThumb(1).setRange(theme.selectedTrackDrawable(context))
            getThumb(0).setRange(theme.trackDrawable(context))
            background = null
        }
    }

    override fun updateValue(newValue: Any) {
        if (newValue !is IntRange) return

        // Clamping to the slider bounds: with sliderRange 360..1080, an input of 300..1200 moves
        // the thumbs to 360..1080.
        val newStartValue = max(sliderRange.first, newValue.first)
        val newEndValue = min(sliderRange.last, newValue.last)

        slider.getThumb(1).setValue(newEndValue)
        slider.getThumb(0).setValue(newStartValue)
        valueText.text = formatDisplay(newStartValue, newEndValue)
    }

    /**
     * The span starts after the start time and spans the length of rangeFormat filled with empty
     * strings, which is the separator text when the format begins with the start placeholder. For
     * example, "%s – %s" with "9:00" and "17:00" greys " – " at positions 4 to 7.
     */
    protected open fun formatDisplay(min: Int, max: Int): Spanned {
        val startTime = minutesToString(min)
        val endTime = minutesToString(max)
        return SpannableString(String.format(semantics.rangeFormat, startTime, endTime)).apply {
            this.setSpan(
                ForegroundColorSpan(
                        ContextCompat.getColor(context, R.color.filters_dark_gray)
                ),
                startTime.length,
                startTime.length + String.format(semantics.rangeFormat, "", "").length,
                0
            )
        }
    }

    /**
     * Uses the device's 12- or 24-hour time pattern; for example, 570 minutes gives 9:30 or 9:30
     * AM.
     */
    protected open fun minutesToString(minutes: Int): String {
        return today.plusMinutes(minutes.toLong()).format(
                DateTimeFormatter.ofPattern(
                        (DateFormat.getTimeFormat(context) as SimpleDateFormat).toPattern()
                )
        )
    }
}
