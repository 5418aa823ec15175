/*
 * Scroll listener that reacts to nothing; TodayActionBarHelper installs it when its activity is
 * unbound.
 */
package com.pritelor.library.feature.today.view

import androidx.recyclerview.widget.RecyclerView

class IdleScrollListener : RecyclerView.OnScrollListener()
