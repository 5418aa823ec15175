package com.pritelor.library.feature.filters.view

import android.view.View
import app.filters.view.semantics.FilterSemantics
import com.pritelor.library.feature.filters.view.theme.FilterTheme
import io.reactivex.Observable

/**
 * One filter's view on the filter screen: set up from the filter's source data and state, it
 * shows a value and emits each value the user picks.
 */
interface FilterView {
    val view: View

    val selectionOutput: Observable<Any>

    fun initView(title: String, semantics: FilterSemantics, theme: FilterTheme, sourceData: Any, state: Any?)

    fun updateValue(newValue: Any)
}
