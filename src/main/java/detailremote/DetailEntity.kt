/*
 * Holds a detail item as the API sends it, before it is mapped to the domain classes. Every field
 * is nullable, and the nested Author, Dates, Summary and Links classes mirror the parts of
 * DetailDomain. Each class also exposes its fields through one-letter accessors that follow its
 * constructor order.
 */
package detailremote

/** One course detail item as the API sends it (accessors under the names the mapper calls). */
class DetailEntity(
    val externalId: String?, val type: String?, val attachments: List<AttachmentDto>?,
    val body: String?, val moduleId: String?, val subject: String?, val summaryId: String?,
    val isFlagged: Boolean?, val id: String?, val previewLinkSubTitle: String?,
    val tags: List<String>?, val linkUrl: String?, val feedObjectId: String?, val source: String?,
    val dates: Dates?, val creatorTags: List<String>?, val summary: Summary?, val author: Author?,
    val linksCount: String?, val moduleTitle: String?,
) {
    /**
     * Follows the constructor order, for example d() is body, o() is dates and t() is moduleTitle.
     */
    fun a() = externalId; fun b() = type; fun c() = attachments; fun d() = body; fun e() = moduleId; fun f() = subject; fun g() = summaryId; fun h() = isFlagged; fun i() = id; fun j() = previewLinkSubTitle; fun k() = tags; fun l() = linkUrl; fun m() = feedObjectId; fun n() = source; fun o() = dates; fun p() = creatorTags; fun q() = summary; fun r() = author; fun s() = linksCount; fun t() = moduleTitle

    class Author(val lastName: String?, val position: String?, val title: String?, val firstName: String?, val avatar: String?) {
        /**
         * In constructor order, a() is lastName and d() is firstName.
         */
        fun a() = lastName; fun b() = position; fun c() = title; fun d() = firstName; fun e() = avatar
    }

    class Dates(val createdAt: String?, val status: String?, val publishedAt: String?) {
        /**
         * a() is createdAt, b() is status and c() is publishedAt.
         */
        fun a() = createdAt; fun b() = status; fun c() = publishedAt
    }

    class Summary(
        val previewPlayUrl: String?, val delta: String?, val projectId: String?, val links: Links?,
        val name: String?, val status: String?, val creator: String?, val readDate: String?,
        val id: String?, val scoreQuestion: String?, val createdAt: Boolean?, val tags: String?,
        val previewUrl: String?, val publishedAt: Boolean?, val description: String?, val category: String?,
    ) {
        /**
         * Follows the constructor order, for example d() is links and k() is the Boolean
         * createdAt.
         */
        fun a() = previewPlayUrl; fun b() = delta; fun c() = projectId; fun d() = links; fun e() = name; fun f() = status; fun g() = creator; fun h() = readDate; fun i() = id; fun j() = scoreQuestion; fun k() = createdAt; fun l() = tags; fun m() = previewUrl; fun n() = publishedAt; fun o() = description; fun p() = category
    }

    class Links(
        val attachments: List<AttachmentDto>?, val source: String?, val lastUniqueClicks: String?,
        val previewUrl: String?, val id: String?, val clicks: String?, val previewPlayUrl: String?,
    ) {
        /**
         * a() is the links' attachments and g() is previewPlayUrl.
         */
        fun a() = attachments; fun b() = source; fun c() = lastUniqueClicks; fun d() = previewUrl; fun e() = id; fun f() = clicks; fun g() = previewPlayUrl
    }
}

/**
 * The nullable counterpart of DetailAttachment, used by both the item and its Links.
 */
class AttachmentDto(val id: String?, val name: String?, val url: String?, val type: String?)
