/*
 * Retrofit declaration of the rooms API endpoints. The suspend calls return the parsed body and
 * throw HttpException on a failed HTTP status. deleteMessage returns the Response instead, so its
 * status can be checked without an exception. attachments is not suspending: it returns a Call
 * that the caller must execute or enqueue.
 */
package network

import com.branelor.rooms.message_thread.ui.models.RecipientUI
import documentsmodels.DocumentsFolder
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import selectionmodels.SelectableItem
import teamfoldersmodels.TeamFoldersFileUI
import threadmodels.ThreadEvent
import threadstate.MessageThread

interface RoomsApi {
    @GET("api/v1/folders") suspend fun folders(): List<DocumentsFolder>
    /**
     * Form-encoded, so name is sent as a form field in the POST body.
     */
    @FormUrlEncoded @POST("api/v1/folders") suspend fun createFolder(@Field("name") name: String): DocumentsFolder
    @GET("api/v1/files") suspend fun files(@Query("folderId") folderId: Long): List<TeamFoldersFileUI>
    @GET("api/v1/contents/{id}") suspend fun content(@Path("id") id: Long): Map<String, String?>
    @GET("api/v1/recipients") suspend fun recipients(): List<RecipientUI>
    @GET("api/v1/threads/{id}") suspend fun thread(@Path("id") id: String): MessageThread
    @FormUrlEncoded @POST("api/v1/messages")
    suspend fun send(@Field("threadId") threadId: String, @Field("body") body: String, @Field("recipients") recipients: String): ThreadEvent
    /**
     * The reason parameter is sent under the form field name body.
     */
    @FormUrlEncoded @POST("api/v1/reports") suspend fun report(@Field("threadId") threadId: String, @Field("body") reason: String): Map<String, Any?>
    @GET("api/v1/members") suspend fun members(@Query("threadId") threadId: String): List<RecipientUI>
    /**
     * Paged by the page query parameter, one Call per page.
     */
    @GET("api/v1/attachments") fun attachments(@Query("threadId") threadId: String, @Query("page") page: Int): Call<List<SelectableItem>>
    @GET("api/v1/posts") suspend fun posts(@Query("roomId") roomId: Long, @Query("page") page: Int): List<Any>
    @GET("api/v1/class_sections") suspend fun sections(): List<SelectableItem>
    @GET("api/v1/messages/{id}") suspend fun message(@Path("id") id: Long): Map<String, String?>
    @DELETE("api/v1/messages/{id}") suspend fun deleteMessage(@Path("id") id: Long): Response<Unit>
}

/**
 * A getter: each read calls ApiClient.create, which reuses the cached Retrofit instance but has
 * Retrofit build a new proxy.
 */
val roomsApi: RoomsApi get() = ApiClient.create(RoomsApi::class.java)
