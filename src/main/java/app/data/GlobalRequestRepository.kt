/*
 * Performs the app's network calls as suspend functions on one shared repository instance. Each
 * call gathers device and app details through AppInfoUtils and sends them either through the
 * shared ApiClientHolder client or through a Retrofit service built for a fixed base URL. The
 * decoded response is logged when AppContextHolder.debugEnabled is on. Only the config call checks
 * the response status, throwing ApiException unless it is 1; the filter call saves the returned
 * package list to shared preferences. Several calls send the parameter object that getCommonParams
 * builds on first use and then reuses.
 */
package app.data

import android.os.Build
import app.net.api.ApiService
import app.device.AppInfoUtils
import app.net.client.ApiClientHolder
import app.net.client.RetrofitFactory
import app.exception.ApiException
import base.BaseMarker
import com.common.library_base.bean.AppFilterBean
import com.common.library_base.bean.ConfigBean
import com.common.library_base.bean.IpBean
import com.common.library_base.bean.ServerStatusBean
import com.common.library_base.bean.VpsBean
import com.google.gson.JsonObject
import utils.storage.DebugLog
import request.RequestBuilder
import utils.storage.AppContextHolder
import utils.storage.JsonUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * Global request repository for all API calls
 */
class GlobalRequestRepository : BaseMarker() {

    companion object {
        /**
         * SYNCHRONIZED lazy init means the first getInstance call from any thread creates exactly
         * one instance, and every later call returns that same object.
         */
        private val lazyInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GlobalRequestRepository() }

        @JvmStatic
        fun getInstance(): GlobalRequestRepository = lazyInstance
    }

    /**
     * Fetch configuration from main server
     */
    internal suspend fun makeGlobalCfgRequest(): ConfigBean {
        // These values are read fresh on every call, unlike the cached set in getCommonParams, so
        // a change in VPN state or operator between calls shows up here.
        val androidId = AppInfoUtils.getAppId()
        val packageName = AppInfoUtils.getPackageName()
        val sdkVersion = Build.VERSION.SDK_INT
        val versionCode = AppInfoUtils.getVersionCode()
        val isVpnConnected = AppInfoUtils.isVpnConnected()
        val countryCode = AppInfoUtils.getCountryCode()
        val providerName = AppInfoUtils.getNetworkOperator()
        val simIso = AppInfoUtils.getSimCountryIso()
        val language = AppInfoUtils.getLanguage()

        val requestParams = RequestBuilder.buildRequestParams(
            androidId,
            packageName,
            sdkVersion,
            versionCode,
            isVpnConnected,
            countryCode,
            providerName,
            simIso,
            language
        )

        // A new service proxy is created on each call from whatever client ApiClientHolder holds
        // at that moment, which also supplies the base URL.
        val apiService = ApiClientHolder.getClient().create(ApiService::class.java)
        val response = apiService.getConfig(requestParams)
        // The message string is built even when debug logging is off; only the DebugLog call is
        // guarded.
        val msg = "BaseRepository >>>>>>>>>>>>> :  get config ------> \n $response"
        if (AppContextHolder.debugEnabled) {
            DebugLog.log(msg)
        }

        // Status 1 is the only accepted value: a response with status 0 or 2 throws ApiException
        // carrying that status and message, so callers must handle it. No other method here checks
        // status.
        if (response.status != 1) {
            throw ApiException(response.status, response.message)
        }

        return response
    }

    /**
     * Fetch IP information from the location server
     */
    internal suspend fun makeLocationRequest(): IpBean {
        // The service is built per call against a fixed base URL instead of the shared client, so
        // this call does not depend on ApiClientHolder's configuration.
        val apiService = RetrofitFactory.getBuilder().create(
            "http://geo.example/",
            ApiService::class.java
        )
        val response = apiService.getIpJson()
        val msg = "BaseRepository >>>>>>>>>>>>> :  get ip info ------> \n $response"
        if (AppContextHolder.debugEnabled) {
            DebugLog.log(msg)
        }
        return response
    }

    /**
     * Fetch IP information from the location server's second endpoint
     */
    internal suspend fun makeIpLocationRequest(): IpBean {
        // Same host as makeLocationRequest; only the endpoint differs (getIpLocation), and both
        // return IpBean.
        val apiService = RetrofitFactory.getBuilder().create(
            "http://geo.example/",
            ApiService::class.java
        )
        val response = apiService.getIpLocation()
        val msg = "BaseRepository >>>>>>>>>>>>> :  get ip info ------> \n $response"
        if (AppContextHolder.debugEnabled) {
            DebugLog.log(msg)
        }
        return response
    }

    /**
     * Fetch VPS list from the first server
     */
    internal suspend fun makeJaldeNexRequest1(): VpsBean {
        // The three makeJaldeNexRequest methods differ only in base URL and send identical cached
        // common parameters.
        val apiService = RetrofitFactory.getBuilder().create(
            "https://servers-a.example/",
            ApiService::class.java
        )
        val requestParams = getCommonParams()
        // Network and parsing errors propagate to the caller, and the returned VpsBean is not
        // status-checked.
        val response = apiService.getSecureServerList(requestParams)
        val msg = "BaseRepository >>>>>>>>>>>>> :  get vps ------> \n $response "
        if (AppContextHolder.debugEnabled) {
            DebugLog.log(msg)
        }
        return response
    }

    /**
     * Fetch VPS list from the second server
     */
    internal suspend fun makeJaldeNexRequest2(): VpsBean {
        val apiService = RetrofitFactory.getBuilder().create(
            "https://servers-b.example/",
            ApiService::class.java
        )
        val requestParams = getCommonParams()
        val response = apiService.getSecureServerList(requestParams)
        val msg = "BaseRepository >>>>>>>>>>>>> :  get vps ------> \n $response"
        if (AppContextHolder.debugEnabled) {
            DebugLog.log(msg)
        }
        return response
    }

    /**
     * Fetch VPS list from the third server
     */
    internal suspend fun makeJaldeNexRequest3(): VpsBean {
        val apiService = RetrofitFactory.getBuilder().create(
            "https://servers-c.example/",
            ApiService::class.java
        )
        val requestParams = getCommonParams()
        val response = apiService.getSecureServerList(requestParams)
        val msg = "BaseRepository >>>>>>>>>>>>> :  get vps ------> \n $response"
        if (AppContextHolder.debugEnabled) {
            DebugLog.log(msg)
        }
        return response
    }

    /**
     * Request and save app filter list
     */
    suspend fun requestAppFilter() {
        val androidId = AppInfoUtils.getAppId()
        val packageName = AppInfoUtils.getPackageName()
        val sdkVersion = Build.VERSION.SDK_INT
        val versionCode = AppInfoUtils.getVersionCode()
        val isVpnConnected = AppInfoUtils.isVpnConnected()
        val countryCode = AppInfoUtils.getCountryCode()
        val providerName = AppInfoUtils.getNetworkOperator()
        val simIso = AppInfoUtils.getSimCountryIso()
        val language = AppInfoUtils.getLanguage()

        val requestParams = RequestBuilder.buildRequestParams(
            androidId,
            packageName,
            sdkVersion,
            versionCode,
            isVpnConnected,
            countryCode,
            providerName,
            simIso,
            language
        )

        val apiService = ApiClientHolder.getClient().create(ApiService::class.java)
        val response: AppFilterBean = apiService.getAppFilterList(requestParams)
        val msg = "BaseRepository >>>>>>>>>>>>> :  get app filter ------> $response"
        if (AppContextHolder.debugEnabled) {
            DebugLog.log(msg)
        }

        val context = AppContextHolder.getContext()
        // A null pkg gives a null set, and putStringSet with null removes the key. Duplicates
        // collapse, so a list of ["a", "b", "a"] is stored as {"a", "b"}.
        val filterPackages = response.pkg?.toHashSet()

        try {
            // apply() writes asynchronously. Any Throwable raised while getting or editing the
            // preferences is swallowed, so the method still returns normally.
            val prefs = context.getSharedPreferences("app_filter", android.content.Context.MODE_PRIVATE)
            prefs.edit()
                .putStringSet("app_black_list", filterPackages)
                .apply()
        } catch (e: Throwable) {
        }
    }

    /**
     * Request certificate content from server
     */
    suspend fun requestCertContent(certName: String?): String {
        // certName is passed to fetchRaw unchanged, and the raw string result is returned without
        // any status check.
        val apiService = ApiClientHolder.getClient().create(ApiService::class.java)
        val requestParams = getCommonParams()
        val response = apiService.fetchRaw(certName, requestParams)
        val msg = "BaseRepository >>>>>>>>>>>>> :  get cert ------> \n $response"
        if (AppContextHolder.debugEnabled) {
            DebugLog.log(msg)
        }
        return response
    }

    /**
     * Upload server status to backend
     */
    suspend fun uploadPing(serverList: List<ServerStatusBean>?) {
        // This body is built by hand with its own short keys rather than through RequestBuilder,
        // and it also carries a timestamp and the per-server status list.
        val androidId = AppInfoUtils.getAppId()
        val packageName = AppInfoUtils.getPackageName()
        val sdkVersion = Build.VERSION.SDK_INT
        val versionCode = AppInfoUtils.getVersionCode()
        val countryCode = AppInfoUtils.getCountryCode()
        val isVpnConnected = AppInfoUtils.isVpnConnected()
        val language = AppInfoUtils.getLanguage()
        val providerName = AppInfoUtils.getNetworkOperator()
        val simIso = AppInfoUtils.getSimCountryIso()

        val jsonObject = JSONObject()
        jsonObject.put("aid", androidId)
        jsonObject.put("pkg", packageName)
        jsonObject.put("sdk", sdkVersion)
        jsonObject.put("ver", versionCode)
        jsonObject.put("country", countryCode)
        jsonObject.put("bvpn", isVpnConnected)
        jsonObject.put("lang", language)
        jsonObject.put("plmn", providerName)
        jsonObject.put("simCountryIos", simIso)
        // Milliseconds since the epoch, taken when the body is built.
        jsonObject.put("currentTime", System.currentTimeMillis())

        val statusArray = JSONArray()
        // A null or empty serverList yields an empty array, so "serversStatus" is always present
        // in the body.
        serverList?.forEach { serverStatus ->
            val serverObj = JSONObject().apply {
                put("serverIp", serverStatus.serverIp)
                put("pingTime", serverStatus.pingTime)
                put("usage", serverStatus.usage)
            }
            statusArray.put(serverObj)
        }
        jsonObject.put("serversStatus", statusArray)

        // Serialising to text and parsing back converts the org.json object into the Gson
        // JsonObject that getServers takes. The cast throws ClassCastException if the parse yields
        // any other type.
        val requestParams = JsonUtils.instance.fromJson<Any>(
            jsonObject.toString(),
            JsonUtils.instance.parameterizedType(JsonObject::class.java)
        ) as JsonObject

        val jsonMsg = "BaseRepository >>>>>>>>>>>>> :  upload server json ------> \n $requestParams"
        if (AppContextHolder.debugEnabled) {
            DebugLog.log(jsonMsg)
        }

        val apiService = ApiClientHolder.getClient().create(ApiService::class.java)
        // Only status and message are logged. Errors other than exceptions are not acted on, and
        // nothing is returned.
        val response = apiService.getServers(requestParams)
        val msg = "BaseRepository >>>>>>>>>>>>> :  upload server status ------> \n ${response.status}, message: ${response.message}"
        if (AppContextHolder.debugEnabled) {
            DebugLog.log(msg)
        }
    }

    /**
     * The cached result of getCommonParams, exposed as a plain Java field. Setting it to null
     * forces a rebuild on the next call, and assigning it changes what every later request using
     * common parameters sends.
     */
    @JvmField
    var commonParams: JsonObject? = null

    /**
     * Builds the common request parameters once and reuses them afterwards.
     */
    fun getCommonParams(): JsonObject {
        // The check is not synchronized, so two threads that both see null each build an object
        // and the last write wins. Both objects hold the same values. The cached instance itself
        // is handed to every caller, so a caller that mutates it changes later requests.
        commonParams?.let { return it }
        val androidId = AppInfoUtils.getAppId()
        val packageName = AppInfoUtils.getPackageName()
        val sdkVersion = Build.VERSION.SDK_INT
        val versionCode = AppInfoUtils.getVersionCode()
        // The five values are captured once. For example, a country code read on first use keeps
        // being sent after the device's country changes, until commonParams is cleared.
        val countryCode = AppInfoUtils.getCountryCode()

        val json = JsonObject().apply {
            addProperty("aid", androidId)
            addProperty("pkg", packageName)
            addProperty("sdk", sdkVersion)
            addProperty("ver", versionCode)
            addProperty("country", countryCode)
        }
        commonParams = json
        return json
    }
}
