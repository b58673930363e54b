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

    private var retrofit: Retrofit? = null

    @JvmStatic
    fun <T> create(api: Class<T>): T {
        val client = retrofit ?: Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClient.Builder().addInterceptor { chain ->
                val token = accessToken()
                val request = chain.request()
                chain.proceed(if (token == null) request else request.newBuilder().header("Authorization", "Bearer $token").build())
            }.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .also { retrofit = it }
        return client.create(api)
    }
}
