/*
 * Declares the Retrofit endpoints that the session code calls: token login and refresh, client
 * subscriptions, terms of use, password reset, and recording and deleting device tokens. Each
 * method is a suspend function that returns a Retrofit Response. A non-success HTTP status
 * therefore comes back as a response for the caller to inspect rather than as a thrown exception.
 */
package app.session

import com.branelor.auth.provider.repository.models.AuthTokenDTO
import com.branelor.auth.provider.repository.models.LoginUserDTO
import com.branelor.auth.provider.repository.models.RecordDeviceBody
import com.branelor.auth.provider.repository.models.RefreshTokenDTO
import com.branelor.auth.provider.repository.models.SubscriptionDTO
import com.branelor.auth.provider.repository.models.TermsOfUseDTO

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface AuthApi {
    @POST("oauth/token")
    suspend fun login(@Body body: LoginUserDTO): Response<AuthTokenDTO>

    /**
     * Posts to the same path as login. Only the request body type differs.
     */
    @POST("oauth/token")
    suspend fun refreshToken(@Body body: RefreshTokenDTO) : Response<AuthTokenDTO>

    /**
     * Retrofit rejects a null path value, so a null clientId fails before any request is sent.
     */
    @GET("api/v1/clients/{clientId}/subscriptions")
    suspend fun getSubscriptions(@Path("clientId") clientId: Int?): Response<SubscriptionDTO?>

    @GET("api/v1/terms_of_use")
    suspend fun getTermsOfUse() : Response<TermsOfUseDTO>

    @Multipart
    @POST("users/password")
    suspend fun resetPassword(@Part resetPasswordParts: List<MultipartBody.Part>) : Response<ResponseBody>

    @POST("api/v1/users/{user_id}/record_device")
    suspend fun recordDevice(@Path("user_id") userId : String, @Body body : RecordDeviceBody): Response<Any>

    @DELETE("api/v1/users/{user_id}/device_tokens/{token_id}")
    suspend fun deleteDeviceToken(@Path("user_id") userId : String, @Path("token_id") token : String): Response<Any>
}
