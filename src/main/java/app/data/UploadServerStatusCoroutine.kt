/*
 * Reports the device profile and the chosen server's test results to the backend. run builds an
 * org.json object with country, version, operator, SDK level, language, app id and package name,
 * then nests the current server's auto flag, ping, IP and one object per port result. It converts
 * the text to a Gson JsonObject and sends it with getUseServer through the client from
 * ApiClientHolder. run is a suspend function, so it must be called from a coroutine, and nothing
 * here catches errors from the network call, so they reach the caller.
 */
package app.data

import android.os.Build
import utils.storage.JsonUtils
import app.net.api.ApiService
import app.device.AppInfoUtils
import app.net.client.ApiClientHolder
import com.common.library_base.bean.ServerInfoBean
import com.google.gson.JsonObject
import utils.storage.AppContextHolder
import utils.storage.DebugLog
import org.json.JSONArray
import org.json.JSONObject

class UploadServerStatusCoroutine(
    private val repository: GlobalRequestRepository,
    private val serverInfo: ServerInfoBean
) {
    /**
     * Sends the device profile and the current server's per-port results, then logs the response
     * only when AppContextHolder.debugEnabled is set.
     */
    suspend fun run() {
        val json = JSONObject().apply {
            put("country", AppInfoUtils.getCountryCode())
            put("ver", AppInfoUtils.getVersionCode())
            put("plmn", AppInfoUtils.getNetworkOperator())
            put("sdk", Build.VERSION.SDK_INT)
            put("simCountryIos", AppInfoUtils.getSimCountryIso())
            put("lang", AppInfoUtils.getLanguage())
            put("aid", AppInfoUtils.getAppId())
            put("pkg", AppInfoUtils.getPackageName())
            // Each entry of serverInfo.portsInfo becomes one object in portsInfo, in list order.
            // An empty list still sends an empty array.
            put("currentServer", JSONObject().apply {
                put("auto", serverInfo.auto)
                put("pingTime", serverInfo.pingTime)
                put("serverIp", serverInfo.serverIp)
                put("portsInfo", JSONArray().apply {
                    serverInfo.portsInfo.forEach {
                        put(JSONObject().apply {
                            put("port", it.port)
                            put("status", it.status)
                            put("time", it.time)
                            put("type", it.type)
                        })
                    }
                })
            })
        }
        // The JSON is converted by JsonUtils into JsonObject, the type that getUseServer takes.
        val params: JsonObject = JsonUtils.instance.fromJson(json.toString(), JsonUtils.instance.parameterizedType(JsonObject::class.java))
        // The service is created from the shared client on every run rather than kept. The
        // response is used only for the log line below.
        val response = ApiClientHolder.getClient()
            .create(ApiService::class.java)
            .getUseServer(params)
        val msg = "BaseRepository >>>>>>>>>>>>> :  upload Server status ------> $response"
        // Only printed while logging is switched on
        if (AppContextHolder.debugEnabled) {
            DebugLog.log(msg)
        }
    }
}
