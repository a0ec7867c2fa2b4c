package app.net.client

/**
 * Builds services for hosts other than the main one, on ApiClientHolder's OkHttp client.
 */
class RetrofitFactory private constructor() {
    fun <T> create(baseUrl: String, service: Class<T>): T = ApiClientHolder.build(baseUrl).create(service)

    companion object {
        private val builder = RetrofitFactory()

        @JvmStatic
        fun getBuilder() = builder
    }
}
