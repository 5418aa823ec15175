package com.pritelor.library.feature.recommendations.app.domain

/** An object type (and subtype, null: all) whose recommendations are not shown. */
data class HiddenType(val type: String, val subtype: String?)
