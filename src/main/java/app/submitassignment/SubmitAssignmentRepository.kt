/*
 * Server calls and local storage for submitting an assignment. The repository turns a submit into
 * a flow that emits Loading and then Success or Error. SubmitRequestLocalRepository keeps a
 * submitted flag per key in preferences and mirrors it in a StateFlow. SubmissionLocal stores a
 * submission as JSON under its key.
 */
package app.submitassignment

import android.content.SharedPreferences
import com.google.gson.Gson
import common.Resource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import submission.Submission

interface SubmitAssignmentApi {
    @GET("assignments/{id}/submission")
    suspend fun submission(@Path("id") assignmentId: String): Submission

    @POST("assignments/{id}/submission")
    suspend fun submit(@Path("id") assignmentId: String, @Body submission: Submission): Submission

    @POST("assignments/{id}/questions")
    suspend fun askQuestion(@Path("id") assignmentId: String, @Body question: Map<String, String>)
}

class SubmitAssignmentFormUseCase(private val assignmentId: String) {
    /**
     * The form is the assignment id paired with the submission, in the order submit reads them.
     */
    fun create(submission: Submission) = assignmentId to submission
}

class SubmitAssignmentRepository(val api: SubmitAssignmentApi) {
    fun submit(form: Pair<String, Submission>) = flow {
        emit(Resource.Loading())
        // The submission the server returns is discarded, and any exception becomes an Error with
        // its message.
        emit(try { api.submit(form.first, form.second); Resource.Success(true) } catch (e: Exception) { Resource.Error(e.message) })
    }
}

data class RequestSubmitAssignment(val submitted: Boolean)

// Kept until the user returns to the assignment.
class SubmitRequestLocalRepository(private val prefs: SharedPreferences, private val key: String) {
    /**
     * Starts from the stored flag, which is false when absent, so a submit recorded before a
     * restart is still seen.
     */
    val submitRequest = MutableStateFlow(RequestSubmitAssignment(prefs.getBoolean(key, false)))

    fun setSubmitRequest(request: RequestSubmitAssignment) {
        // Preferences are written in the background while the StateFlow updates at once.
        // Collectors only see a value that differs from the current one.
        prefs.edit().putBoolean(key, request.submitted).apply()
        submitRequest.value = request
    }
}

class SubmissionLocal(private val prefs: SharedPreferences, private val key: String) {
    fun insert(submission: Submission) = prefs.edit().putString(key, Gson().toJson(submission)).apply()
}
