package com.pritelor.mvi.model

/**
 * Marks the whole state a screen renders at once.
 */
interface MviViewState
