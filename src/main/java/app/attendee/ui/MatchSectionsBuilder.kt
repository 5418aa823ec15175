/*
 * Turns a flat list of match view models into MatchSection groups. buildSections first pads the
 * list so that each run of one viewType fills a section's capacity, then filters matches by object
 * type and subtype and packs them into sections in order. filterAttendees is read whenever a
 * section is created, so setFilterAttendees takes effect on the next buildSections call.
 */
package app.attendee.ui

import app.match.model.MatchSection
import app.match.model.MatchViewModel
import app.match.model.MatchViewModelMapper
import app.recommend.filter.MatchObjectType

class MatchSectionsBuilder(
    private val factory: MatchViewModelMapper,
    private val objectTypes: List<MatchObjectType>,
    private val detailDisplayTypes: List<String>,
    private var filterAttendees: Boolean,
) {
    /**
     * Each unvisited match pulls in later unvisited matches with the same viewType and is then
     * padded with transformMatch copies; every step subtracts the leading match's spanSize.
     * Example: capacity 4 and span 2 leave 2 after the leader, so one later same-type match brings
     * it to 0. With no such match, one transformed copy is appended, or nothing if transformMatch
     * returns null, though the count still drops.
     */
    private fun fillToSectionSize(matches: List<MatchViewModel>): List<MatchViewModel> {
        return ArrayList<MatchViewModel>().let { mutableList ->
            val matchesVisited = BooleanArray(matches.size)
            val allowedSectionSize = MatchSection(filterAttendees).capacity()
            for (i in matches.indices) {
                if (!matchesVisited[i]) {
                    val match = matches[i]
                    var matchRemaining = allowedSectionSize - match.spanSize()

                    mutableList.add(match)
                    matchesVisited[i] = true
                    var j = i + 1
                    while (j < matches.size && matchRemaining > 0) {
                        val filler = matches[j]
                        if (filler.viewType == match.viewType && !matchesVisited[j]) {
                            mutableList.add(filler)
                            matchesVisited[j] = true
                            matchRemaining -= match.spanSize()
                        }
                        j++
                    }

                    while (matchRemaining > 0) {
                        factory.transformMatch(match)?.let {
                            mutableList.add(it)
                        }
                        matchRemaining -= match.spanSize()
                    }
                }
            }

            mutableList
        }
    }

    fun setFilterAttendees(filterAttendees: Boolean) {
        this.filterAttendees = filterAttendees
    }

    fun buildSections(matchViewModels: List<MatchViewModel>): List<MatchSection> {
        return fillToSectionSize(matchViewModels).let { groupMatches(it) }
    }

    /**
     * A match is kept only if its dataObject's typeShort equals one of objectTypes and, when
     * detailDisplayTypes is non-empty, its subtype is listed too. When section.add rejects a
     * match, the full section is stored and a fresh one starts with that match. The last section
     * is stored only if it is non-empty, and mutableSetOf keeps insertion order.
     */
    private fun groupMatches(collection: Collection<MatchViewModel>) =
        mutableSetOf<MatchSection>().let { sectionSet ->
            var section: MatchSection = MatchSection(filterAttendees)

            collection.forEach { match ->
                var recommendationObject = match.dataObject
                var isObjectTypeSet = recommendationObject?.let { objectItem ->
                    objectTypes.any { objectType -> objectType.type == objectItem.typeShort }
                } ?: false
                if (detailDisplayTypes.isNotEmpty()) {
                    isObjectTypeSet =
                        detailDisplayTypes.contains(match.dataObject.objectSubType()) && isObjectTypeSet
                }

                if (isObjectTypeSet) {
                    if (!section.add(match)) {
                        sectionSet.add(section)
                        section = MatchSection(filterAttendees)
                        section.add(match)
                    }
                }
            }

            if (section.size() > 0) {
                sectionSet.add(section)
            }

            sectionSet
        }.toList()
}
