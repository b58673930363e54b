/*
 * Domain model of one detail item. Every field has a default, so a partly filled item can be
 * built: empty strings, empty lists, false, and AttachmentKind.NONE. DetailDomain nests the
 * author, the dates and the summary, and the summary nests its links. Both the item's attachments
 * and the links' attachments are DetailAttachment values.
 */
package detaildomain

/** The kinds of detail items, named as the API sends them. */
enum class AttachmentKind { NONE, POST, LINK, FILE, VIDEO }

/**
 * All four fields are required, unlike the other classes here, and type stays a raw string rather
 * than an AttachmentKind.
 */
data class DetailAttachment(val id: String, val name: String, val url: String, val type: String)

data class DetailAuthor(val title: String = "", val position: String = "", val firstName: String = "", val lastName: String = "", val avatar: String = "")

data class DetailDates(val createdAt: String = "", val status: String = "", val publishedAt: String = "")

data class DetailLinks(
    val id: String = "", val source: String = "", val previewUrl: String = "", val previewPlayUrl: String = "",
    val lastUniqueClicks: String = "", val clicks: String = "", val attachments: List<DetailAttachment> = emptyList(),
)

/**
 * createdAt and publishedAt are flags here, unlike the string dates in DetailDates.
 */
data class DetailSummary(
    val id: String = "", val delta: String = "", val previewUrl: String = "", val previewPlayUrl: String = "",
    val createdAt: Boolean = false, val publishedAt: Boolean = false, val readDate: String = "", val status: String = "",
    val name: String = "", val category: String = "", val description: String = "", val tags: String = "",
    val links: DetailLinks = DetailLinks(), val creator: String = "", val scoreQuestion: String = "", val projectId: String = "",
)

/**
 * type is the parsed kind, and it is NONE when none is given.
 */
data class DetailDomain(
    val id: String = "", val body: String = "", val author: DetailAuthor = DetailAuthor(), val subject: String = "",
    val linksCount: String = "", val previewLinkSubTitle: String = "", val creatorTags: List<String> = emptyList(),
    val attachments: List<DetailAttachment> = emptyList(), val tags: List<String> = emptyList(), val source: String = "",
    val linkUrl: String = "", val type: AttachmentKind = AttachmentKind.NONE, val externalId: String = "",
    val summaryId: String = "", val feedObjectId: String = "", val moduleId: String = "", val moduleTitle: String = "",
    val isFlagged: Boolean = false, val datesModel: DetailDates = DetailDates(), val summary: DetailSummary = DetailSummary(),
)
