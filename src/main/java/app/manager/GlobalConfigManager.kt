/*
 * Holds a single process-wide manager that turns a fetched or locally stored global config into
 * app state. dealConfigData is the common sink: useLocal feeds it a config loaded from storage,
 * and it then runs ad handling followed by saving the config. Each step switches to its own
 * dispatcher.
 */
package app.manager

import com.common.library_base.bean.ConfigBean
import com.common.library_base.bean.ConnectMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import utils.storage.AppContextHolder.debugEnabled
import app.util.strings.StringUtils

class GlobalConfigManager {
    companion object {
        @JvmField
        val instanceLazy: Lazy<GlobalConfigManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GlobalConfigManager() }
        /**
         * The synchronized lazy builds the instance on first call only, so concurrent callers get
         * the same object.
         */
        fun getInstance(): GlobalConfigManager = instanceLazy.value
        /**
         * Lives on the companion, so there is one value shared by all callers.
         */
        var config: ConfigBean? = null
    }


    @JvmField
    var connectModes = mutableListOf<ConnectMode>()

    /** Runs the request for the global config; GlobalConfigRequest tells how. */
    fun requestGlobalConfig() = GlobalConfigRequest(this).requestGlobalConfig()

    suspend fun dealAdConfig(config: ConfigBean) = withContext(Dispatchers.Default, DealAdConfig(config, null) as suspend CoroutineScope.() -> Unit?)

    suspend fun saveConfigsToSp(config: ConfigBean) = withContext(Dispatchers.IO, SaveConfigsToSp(this, config, null) as suspend CoroutineScope.() -> ConfigBean)

    suspend fun loadLocalConfigTask() = withContext(Dispatchers.IO, LoadLocalConfigTask(null) as suspend CoroutineScope.() -> ConfigBean?)


    suspend fun useLocal() {
        if (debugEnabled) StringUtils.logInfo("GlobalConfigManager -----> " + " useLocal() SplashActivity已执行，判断到AdManager的adCfgList为空，所以先使用本地配置")

        val config: ConfigBean? = withContext(Dispatchers.IO) { loadLocalConfigTask() }
        // When nothing is loaded, useLocal ends without processing.
        if (config != null) dealConfigData(config)
    }


     suspend fun dealConfigData(config: ConfigBean)  {
        withContext(Dispatchers.IO) {
            //开启协程分别处理广告、保存数据
            if (debugEnabled) StringUtils.logInfo("GlobalConfigManager -----> " + " dealConfigData(): 处理全局配置数据")

            // Both jobs are created LAZY, so neither starts until joined below.
            val adJob = async(start = CoroutineStart.LAZY) {
                if (debugEnabled) StringUtils.logInfo("GlobalConfigManager -----> " + " dealConfigData(): 执行初始化下发的广告数据的job")

                withContext(Dispatchers.Default) {
                    dealAdConfig(config)
                }
            }

            val configJob = async(start = CoroutineStart.LAZY) {
                if (debugEnabled) StringUtils.logInfo("GlobalConfigManager -----> " + " dealConfigData(): 执行保存配置到sp的job")

                withContext(Dispatchers.IO) {
                    saveConfigsToSp(config) //后执行
                }
            }

            // Joining a lazy job starts it and waits for it to finish, so the ad job completes
            // before the save job even starts, making the two steps sequential.
            adJob.join()
            configJob.join()
        }
    }
}
