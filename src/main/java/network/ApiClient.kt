package network

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The school API's Retrofit client. Its base URL is a setting: the system property "api.base_url"
 * when given (the start and the tests point it at the stub backend on this machine), else localhost.
 */
object ApiClient {
    var baseUrl: String = System.getProperty("api.base_url") ?: "http://localhost:8080/"
        set(value) {
            field = value
            retrofit = null
        }

    /** The signed-in user's access token, sent as a bearer token when set. */
    var accessToken: () -> String? = { null }

    /** The new access token, or null where the refresh was refused. */
    var refreshAccessToken: () -> String? = { null }

    private var retrofit: Retrofit? = null

    /** A signed-in call answered 401 is retried once with a refreshed access token (one refresh at a time). */
    val client: OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
        val token = accessToken()
        val request = chain.request()
        chain.proceed(if (token == null) request else request.newBuilder().header("Authorization", "Bearer $token").build())
    }.authenticator { _, response ->
        if (response.priorResponse != null || response.request.header("Authorization") == null) null
        else synchronized(this) { accessToken().takeIf { "Bearer $it" != response.request.header("Authorization") } ?: refreshAccessToken() }
            ?.let { response.request.newBuilder().header("Authorization", "Bearer $it").build() }
    }.build()

    @JvmStatic
    fun <T> create(api: Class<T>): T {
        val client = retrofit ?: Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .also { retrofit = it }
        return client.create(api)
    }
}
