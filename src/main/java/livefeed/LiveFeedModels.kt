package livefeed

import androidx.lifecycle.MutableLiveData
import sections.SectionFilters

enum class LiveFeedSectionType { EVENTS, NEWS, ATHLETICS, DINING, NOTIFICATIONS, FORMS, PAGES }

typealias LiveFeedSource = LiveFeedSectionType

/** A section opened from the live feed; forms and pages carry their URL. */
data class LiveFeedSection(@JvmField val type: LiveFeedSectionType, @JvmField val title: String, @JvmField val url: String = "")

data class LiveFeedFilterState(@JvmField val filterId: Long?, @JvmField val name: String = "")

/** New content for one section, handed from the live feed to that section's screen. */
data class LiveFeedUpdate(@JvmField val source: LiveFeedSource, @JvmField val items: List<Any> = emptyList())

/** The live feed's shared streams: the section opened, the updates, the section filters chosen. */
object LiveFeedHub {
    @JvmField val sections = MutableLiveData<LiveFeedSection>()
    @JvmField val updates = MutableLiveData<LiveFeedUpdate>()
    @JvmField val sectionFilters = MutableLiveData<SectionFilters>()
}
