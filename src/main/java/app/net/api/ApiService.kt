package app.net.api

import com.common.library_base.bean.AppFilterBean
import com.common.library_base.bean.BaseBean
import com.common.library_base.bean.ConfigBean
import com.common.library_base.bean.IpBean
import com.common.library_base.bean.VpsBean
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The app's API calls. The config and server-list paths and the GETs go as plain JSON; the others
 * are encoded by JsonDataInterceptor.
 */
interface ApiService {
    @POST("fast/doc/conf")
    suspend fun getConfig(@Body params: JsonObject): ConfigBean

    @GET("util/ipJson")
    suspend fun getIpJson(): IpBean

    @GET("util/ip2loc")
    suspend fun getIpLocation(): IpBean

    @POST("fast/s/doc/servers")
    suspend fun getSecureServerList(@Body params: JsonObject): VpsBean

    @POST("getAppFilterList")
    suspend fun getAppFilterList(@Body params: JsonObject): AppFilterBean

    /** Posts to a full URL, such as a server list's cert_url; the answer is a JSON string. */
    @POST
    suspend fun fetchRaw(@Url url: String?, @Body params: JsonObject): String

    @POST("getServers")
    suspend fun getServers(@Body params: JsonObject): BaseBean

    @POST("getUseServer")
    suspend fun getUseServer(@Body params: JsonObject): BaseBean
}
