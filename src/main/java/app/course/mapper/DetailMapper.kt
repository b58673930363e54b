/*
 * Turns a possibly null DetailEntity into a DetailDomain, substituting orEmpty, emptyList or
 * DateUtils.orFalse wherever a value is missing. The nested author, dates, summary and links
 * objects are built even when their source part is null, so a null entity still yields a filled
 * object. Attachment lists at two levels go to repository.attachmentMapper, and fetchData loads
 * the entity from repository.detailSource by key.
 */
package app.course.mapper

import detaildomain.AttachmentKind
import detaildomain.DetailAuthor
import detaildomain.DetailDates
import detaildomain.DetailDomain
import detaildomain.DetailLinks
import detaildomain.DetailSummary
import detailremote.DetailEntity
import extensions.DateUtils
import mapping.BaseMapper

/**
 * repository supplies both the detail source and the attachment mapper, and key selects which
 * detail fetchData requests.
 */
class DetailMapper(val repository: AttachmentEntityKind, val key: String) :
    BaseMapper<DetailEntity, DetailDomain>() {

    /**
     * Inside entity.run, this is the entity, but each nested run rebinds this to that part, so the
     * same letter calls such as b(), d() or a() read different fields at each level; moving a line
     * across a run block changes what it reads.
     */
    override fun mapToDomain(entity: DetailEntity?): DetailDomain {
        return entity.run {
            // The type comes from AttachmentKind.valueOf, which throws IllegalArgumentException
            // unless b() is empty (NONE) or holds an exact constant name.
            DetailDomain(
                id = this?.i().orEmpty(),
                body = this?.d().orEmpty(),
                author = this?.r().run {
                    // Built from r() even when r() is null, which leaves all five name fields
                    // empty.
                    DetailAuthor(
                        title = this?.c().orEmpty(),
                        position = this?.b().orEmpty(),
                        firstName = this?.d().orEmpty(),
                        lastName = this?.a().orEmpty(),
                        avatar = this?.e().orEmpty()
                    )
                },
                subject = this?.f().orEmpty(),
                linksCount = this?.s().orEmpty(),
                previewLinkSubTitle = this?.j().orEmpty(),
                creatorTags = this?.p() ?: emptyList(),
                attachments = repository.attachmentMapper.mapAttachments(this?.c()),
                tags = this?.k() ?: emptyList(),
                source = this?.n().orEmpty(),
                linkUrl = this?.l().orEmpty(),
                type = AttachmentKind.valueOf(this?.b().orEmpty().ifEmpty { "NONE" }),
                externalId = this?.a().orEmpty(),
                summaryId = this?.g().orEmpty(),
                feedObjectId = this?.m().orEmpty(),
                moduleId = this?.e().orEmpty(),
                moduleTitle = this?.t().orEmpty(),
                isFlagged = DateUtils.orFalse(this?.h()),
                datesModel = this?.o().run {
                    // o() supplies the three date strings, and a null o() gives three empty
                    // strings.
                    DetailDates(
                        createdAt = this?.a().orEmpty(),
                        status = this?.b().orEmpty(),
                        publishedAt = this?.c().orEmpty()
                    )
                },
                summary = this?.q().run {
                    // Unlike the other summary fields, createdAt and publishedAt go through
                    // DateUtils.orFalse, the same helper used for isFlagged.
                    DetailSummary(
                        id = this?.i().orEmpty(),
                        delta = this?.b().orEmpty(),
                        previewUrl = this?.m().orEmpty(),
                        previewPlayUrl = this?.a().orEmpty(),
                        createdAt = DateUtils.orFalse(this?.k()),
                        publishedAt = DateUtils.orFalse(this?.n()),
                        readDate = this?.h().orEmpty(),
                        status = this?.f().orEmpty(),
                        name = this?.e().orEmpty(),
                        category = this?.p().orEmpty(),
                        description = this?.o().orEmpty(),
                        tags = this?.l().orEmpty(),
                        links = this?.d().run {
                            // links sits inside summary, so this here is the summary's d(), and
                            // its a() goes through the same attachmentMapper as the top-level c().
                            DetailLinks(
                                id = this?.e().orEmpty(),
                                source = this?.b().orEmpty(),
                                previewUrl = this?.d().orEmpty(),
                                previewPlayUrl = this?.g().orEmpty(),
                                lastUniqueClicks = this?.c().orEmpty(),
                                clicks = this?.f().orEmpty(),
                                attachments = repository.attachmentMapper.mapAttachments(this?.a())
                            )
                        },
                        creator = this?.g().orEmpty(),
                        scoreQuestion = this?.j().orEmpty(),
                        projectId = this?.c().orEmpty()
                    )
                }
            )
        }
    }

    /**
     * Passes a non-null domain through unchanged and otherwise falls back to a default-constructed
     * DetailDomain.
     */
    override fun defaultValue(domain: DetailDomain?): DetailDomain {
        return domain ?: DetailDomain()
    }

    /**
     * Suspends while detailSource loads the entity for key; a null result is still accepted by
     * mapToDomain.
     */
    override suspend fun fetchData(): DetailEntity? = repository.detailSource.getDetail(key)
}
