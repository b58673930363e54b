package sections

import livefeed.LiveFeedFilterState

enum class SectionType { EVENTS, NEWS, ATHLETICS, DINING }

/** The filters chosen for one live-feed section. */
data class SectionFilters(@JvmField val section: SectionType, @JvmField val filters: List<LiveFeedFilterState>)
