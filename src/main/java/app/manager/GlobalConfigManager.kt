package app.manager

import com.common.library_base.bean.ConfigBean
import com.common.library_base.bean.ConnectMode
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GlobalConfigManager {
    companion object {
        /**
         * SYNCHRONIZED makes every thread get the same single instance.
         */
        val instanceLazy: Lazy<GlobalConfigManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GlobalConfigManager() }
        fun getInstance(): GlobalConfigManager = instanceLazy.value
        var config: ConfigBean? = null
        val EMPTY: GlobalConfigManager? = null
    }


    var connectModes = mutableListOf<ConnectMode>()



    suspend fun useLocal() {
        if (debugEnabled) LogUtils.d("GlobalConfigManager -----> " + " useLocal() SplashActivity已执行，判断到AdManager的adCfgList为空，所以先使用本地配置")

        // Loading runs on IO. A null result leaves the current configuration untouched.
        val config: ConfigBean? = withContext(Dispatchers.IO) { loadLocalConfigTask() }
        if (config != null) dealConfigData(config)
    }


     suspend fun dealConfigData(config: ConfigBean)  {
        withContext(Dispatchers.IO) {
            //开启协程分别处理广告、保存数据
            if (debugEnabled) LogUtils.d("GlobalConfigManager -----> " + " dealConfigData(): 处理全局配置数据")

            val adJob = async(start = CoroutineStart.LAZY) {
                if (debugEnabled) LogUtils.d("GlobalConfigManager -----> " + " dealConfigData(): 执行初始化下发的广告数据的job")

                withContext(Dispatchers.Default) {
                    dealAdConfig(config)
                }
            }

            val configJob = async(start = CoroutineStart.LAZY) {
                if (debugEnabled) LogUtils.d("GlobalConfigManager -----> " + " dealConfigData(): 执行保存配置到sp的job")

                withContext(Dispatchers.IO) {
                    saveConfigsToSp(config) //后执行
                }
            }

            // Both jobs are lazy, so each starts only at its own join. Ad handling finishes before
            // configJob starts, so saving to sp always runs second.
            adJob.join()
            configJob.join()
        }
    }
}
