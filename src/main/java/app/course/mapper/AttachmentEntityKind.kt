package app.course.mapper

import detaildomain.DetailAttachment
import detailremote.AttachmentDto
import detailremote.DetailEntity
import network.ApiClient
import retrofit2.HttpException
import retrofit2.http.GET
import retrofit2.http.Path

/** Where course details come from (the school API) and how their attachments are mapped. */
class AttachmentEntityKind(
    val detailSource: DetailSource = ApiClient.create(DetailSource::class.java).let { api ->
        // 404: the server has no such detail (null).
        object : DetailSource {
            override suspend fun getDetail(key: String) = try { api.getDetail(key) } catch (e: HttpException) { if (e.code() == 404) null else throw e }
        }
    },
    val attachmentMapper: AttachmentMapper = AttachmentMapper(),
)

interface DetailSource {
    @GET("api/v1/details/{key}")
    suspend fun getDetail(@Path("key") key: String): DetailEntity?
}

class AttachmentMapper {
    fun mapAttachments(list: List<AttachmentDto>?): List<DetailAttachment> =
        list.orEmpty().map { DetailAttachment(it.id.orEmpty(), it.name.orEmpty(), it.url.orEmpty(), it.type.orEmpty()) }
}
