package app.net.client

import app.interceptor.JsonDataInterceptor
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's Retrofit client for its main API host, on one OkHttp client with JsonDataInterceptor
 * and Gson.
 */
object ApiClientHolder {
    private const val BASE_URL = "https://api.example/"

    /**
     * While the system property api.server (such as http://127.0.0.1:18080) is set, every request
     * goes to that server instead, its own host kept in the Host header.
     */
    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(JsonDataInterceptor())
        .addInterceptor(Interceptor { chain ->
            val request = chain.request()
            val server = System.getProperty("api.server")?.toHttpUrl()
            if (server == null) chain.proceed(request) else chain.proceed(
                request.newBuilder().header("Host", request.url.host)
                    .url(request.url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()).build()
            )
        })
        .build()

    private val mainRetrofit: Retrofit by lazy { build(BASE_URL) }

    @JvmStatic
    fun getClient(): Retrofit = mainRetrofit

    fun build(baseUrl: String): Retrofit = Retrofit.Builder().baseUrl(baseUrl).client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create()).build()
}
