/*
 * Retrofit definition of a room's paged classwork, and the mapping of each returned row to an
 * assessment or assignment UI model.
 */
package com.branelor.classwork.data

import attachment.Attachment
import model.ClassworkUiModels
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ClassworkApi {
    /**
     * Returns a Call rather than a suspend result, so the caller chooses between a synchronous
     * execute and an async enqueue.
     */
    @GET("api/v1/rooms/{roomId}/classwork")
    fun classwork(@Path("roomId") roomId: Long, @Query("page") page: Int, @Query("per_page") perPage: Int): Call<ClassworkPage>
}

data class ClassworkPage(val items: List<ClassworkDto>?, val submissionsLocked: Boolean, val nextPage: Int?)

/** An assessment (type "assessment") or an assignment of the room. */
data class ClassworkDto(
    val type: String?, val id: String, val title: String?, val description: String?, val status: Int, val statusVisible: Boolean,
    val dueDate: String?, val submittedDate: String?, val gradedDate: String?, val points: String?, val maxPoints: String?,
    val questionCount: String?, val attachments: List<Attachment>?, val submissionStatus: Int,
) {
    /**
     * Only a type equal to "assessment" makes an AssessmentItem; a null type or any other, say
     * "quiz", becomes an AssignmentItem. Null title, points, maxPoints and questionCount become
     * "", and null attachments become an empty list. The description and the dates stay null.
     */
    fun toUiModel(): ClassworkUiModels = if (type == "assessment") {
        ClassworkUiModels.AssessmentItem(id, title.orEmpty(), description, statusVisible, status, dueDate, submittedDate, gradedDate,
            points.orEmpty(), maxPoints.orEmpty(), questionCount.orEmpty())
    } else {
        ClassworkUiModels.AssignmentItem(id, title.orEmpty(), description, attachments.orEmpty(), statusVisible, points.orEmpty(), dueDate,
            ClassworkUiModels.SubmissionInfo(submissionStatus))
    }
}
