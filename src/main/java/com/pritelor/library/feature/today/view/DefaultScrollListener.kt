/*
 * Scroll listener that overrides nothing; TodayActionBarHelper's scrollListener until an activity
 * is bound.
 */
package com.pritelor.library.feature.today.view

import androidx.recyclerview.widget.RecyclerView

class DefaultScrollListener : RecyclerView.OnScrollListener()
