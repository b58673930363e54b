package network

import com.google.gson.JsonParser
import common.Resource
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.last
import retrofit2.Response

/**
 * One API call as Loading (with the local data when [shouldFetch]), then Success with the processed body,
 * or Error with the server's message and the local fallback [loadFromDb].
 */
abstract class NetworkBoundResource<ResultType, RequestType> {
    abstract fun processResponse(response: RequestType): ResultType

    abstract fun loadFromDb(data: ResultType?): ResultType

    abstract suspend fun createCall(): Response<RequestType>

    abstract fun shouldFetch(): Boolean

    fun asFlow() = flow<Resource<ResultType>> {
        emit(Resource.Loading(if (shouldFetch()) loadFromDb(null) else null))
        emit(try {
            val response = createCall()
            @Suppress("UNCHECKED_CAST")
            if (response.isSuccessful) Resource.Success(processResponse(response.body() as RequestType))
            else Resource.Error(message(response.errorBody()?.string()) ?: "HTTP ${response.code()}", loadFromDb(null))
        } catch (e: Exception) {
            Resource.Error(e.message ?: e.toString(), loadFromDb(null))
        })
    }

    suspend fun load() = asFlow().last()

    private fun message(body: String?) = runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull()
        ?.let { json -> listOf("message", "error_description", "error").firstNotNullOfOrNull { json.get(it)?.asString } }
}
