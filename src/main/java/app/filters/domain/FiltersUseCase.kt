package app.filters.domain

import app.filters.category.FilterController

/**
 * The filters of one screen as the filter registry hands them out by filter id: a filter
 * controller (its filters, their values and the predicate they make).
 */
interface FiltersUseCase : FilterController
