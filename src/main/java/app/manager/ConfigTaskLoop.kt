/*
 * Periodically re-fetches the global config: while the shared scope stays active, run waits the
 * configured number of minutes and then asks the manager to refresh on the IO dispatcher.
 */
package app.manager

import app.helpers.AppUtils
import app.net.api.ScopeHolder.scope
import app.util.strings.StringUtils
import com.common.library_base.bean.ConfigBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import utils.storage.AppContextHolder.debugEnabled

class ConfigTaskLoop(private val manager: GlobalConfigManager, private val config: ConfigBean) {
    suspend fun run() {
        while (scope.isActive) {
            if (debugEnabled) StringUtils.logInfo("GlobalConfigManager ----->  doConfigTasks(): 间隔" + config.interval + "分钟拉取全局配置")
            // The interval is in minutes, so 5 gives 5*60*1000 = 300000 ms, and it is waited
            // before every refresh.
            delay(config.interval * 60 * 1000L)
            if (debugEnabled) StringUtils.logInfo("GlobalConfigManager -----> 根据间隔任务，请求全局配置")

            AppUtils.launchWithErrorHandler(Dispatchers.IO, asBlock {
                manager.refreshGlobalConfig()
            }, null, null, 12)
        }
    }
}
