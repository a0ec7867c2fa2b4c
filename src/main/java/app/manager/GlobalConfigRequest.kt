/*
 * Fetches the global configuration over the network once, with bundled connect modes as the
 * interim list. requestGlobalConfig first loads connectModes from a JSON string resource. It then
 * launches an IO coroutine that stores the fetched config in GlobalConfigManager.config and passes
 * it to the manager, to a save step and to a polling loop. If the fetch throws, the error branch
 * asks the manager for a local config and processes that instead.
 */
package app.manager

import app.data.GlobalRequestRepository
import app.helpers.AppUtils
import utils.storage.AppContextHolder
import utils.storage.JsonUtils
import com.common.library_base.bean.ConnectMode
import com.free.fastvpnpro.R
import com.google.gson.reflect.TypeToken
import app.util.strings.StringUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GlobalConfigRequest(
    private val manager: GlobalConfigManager
) {

    fun requestGlobalConfig() {
        logDebugMessage("GlobalConfigManager -----> ", " requestGlobalConfig(): start")
        // A non-null config means an earlier fetch succeeded, so only calls before that point
        // reach the network. A call made while a fetch is still in flight is not stopped by this
        // check.
        val config = GlobalConfigManager.config
        if (config != null) {
            logDebugMessage("GlobalConfigManager -----> ", " requestGlobalConfig(): config data is not null, so don't request")
            return
        }
        val localConnectModes = JsonUtils.instance.fromJson<List<ConnectMode>>(
            AppContextHolder.getContext()
                .getString(R.string.default_connect_mode),
            TypeToken.getParameterized(List::class.java, ConnectMode::class.java).type
        )
        // The defaults replace the list and are available before the network result. The failure
        // path never sets the config, so a later call sets them again.
        manager.connectModes.clear()
        manager.connectModes.addAll(localConnectModes)

        AppUtils.launchWithErrorHandler(
            Dispatchers.IO,
            asBlock {
                logDebugMessage("GlobalConfigManager -----> ", " requestGlobalConfig(): start request global config with network")
                val config = GlobalRequestRepository.getInstance().makeGlobalCfgRequest()
                logDebugMessage("GlobalConfigManager -----> ", " requestGlobalConfig(): 请求全局配置成功")
                // The config is set before the follow-up jobs run, so any requestGlobalConfig call
                // from here on returns early.
                GlobalConfigManager.config = config

                logDebugMessage("GlobalConfigManager -----> ", " requestGlobalConfig(): 请求成功后，开始全局配置的任务")
                // Config processing and the save start at once and run concurrently in this scope.
                val configTaskJob = async {
                    manager.dealConfigData(config)
                }

                val saveConfigJob = async {
                    withContext(Dispatchers.IO, SaveCfgToLocal(config, null) as suspend CoroutineScope.() -> Unit)
                }

                // With LAZY the loop does not start until its join below, which comes only after
                // both other jobs have finished.
                val loopConfigJob = async(start = CoroutineStart.LAZY) {
                    logDebugMessage("GlobalConfigManager -----> ", " requestGlobalConfig(): 执行间隔拉取job")
                    withContext(Dispatchers.IO) { ConfigTaskLoop(manager, config).run() }
                }
                configTaskJob.join()
                saveConfigJob.join()
                loopConfigJob.join()
            },
            {
                logDebugMessage("GlobalConfigManager -----> ", " requestGlobalConfig(): 请求全局配置失败")
                // This runs in a new coroutine launched from the failure handler. A null local
                // config leaves only the default connect modes in place.
                AppUtils.launchInContext(Dispatchers.IO, asBlock {
                    val configBean = withContext(
                        Dispatchers.IO,
                        { manager.useLocalConfig() }
                    )
                    if (configBean != null) {
                        manager.dealConfigData(configBean)
                    }
                }, null, null, 12)
            }, null, 8
        )
    }

    // Prints the message only when debug logging is enabled
    private fun logDebugMessage(prefix: String, msg: String) {
        val text = prefix + msg
        // The text is concatenated even when debug logging is off.
        if (AppContextHolder.debugEnabled) {
            StringUtils.logInfo(text)
        }
    }
}

/** A suspend block in the Function2 form that AppUtils' launchers take. */
@Suppress("UNCHECKED_CAST")
internal fun asBlock(block: suspend CoroutineScope.() -> Unit) = block as Function2<Any?, Any?, Any?>
