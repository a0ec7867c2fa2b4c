/*
 * Refreshes the global configuration by fetching a bean from the repository, storing it in
 * GlobalConfigManager.config, and then starting three concurrent child jobs. One job applies ad
 * settings on the Default dispatcher, and the other two save the bean on the IO dispatcher.
 * Because the work runs inside coroutineScope, a failing child cancels its siblings and the error
 * reaches the caller.
 */
package app.manager

import android.util.Log
import app.data.GlobalRequestRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import utils.storage.AppContextHolder

/**
 * 请求全局配置
 */
internal suspend fun GlobalConfigManager.refreshGlobalConfig() = coroutineScope {
    if (AppContextHolder.debugEnabled) {
        Log.i(
            AppContextHolder.context.packageName,
            "GlobalConfigManager -----> " + " refreshGlobalConfig(): 重新请求global config"
        )
    }
    // If this request throws, the function exits before config is replaced and before any child
    // job starts.
    val bean = GlobalRequestRepository.getInstance().makeGlobalCfgRequest()
    if (AppContextHolder.debugEnabled) {
        Log.i(
            AppContextHolder.context.packageName,
            "GlobalConfigManager -----> " + " refreshGlobalConfig(): 请求全局配置成功"
        )
    }
    // The bean is assigned before the jobs launch, so readers of config see it while ad setup and
    // saving are still running.
    GlobalConfigManager.config = bean
    if (AppContextHolder.debugEnabled) {
        Log.i(
            AppContextHolder.context.packageName,
            "GlobalConfigManager -----> " + " refreshGlobalConfig(): 请求成功后，开始有关全局配置的任务"
        )
    }
    val adJob = launch {
        if (AppContextHolder.debugEnabled) {
            Log.i(
                AppContextHolder.context.packageName,
                "GlobalConfigManager -----> " + " refreshGlobalConfig(): 执行初始化下发的广告数据的job"
            )
        }
        withContext(Dispatchers.Default) { dealAdConfig(bean) }
    }
    val saveJob = launch {
        if (AppContextHolder.debugEnabled) {
            Log.i(
                AppContextHolder.context.packageName,
                "GlobalConfigManager -----> " + " refreshGlobalConfig(): 执行保存配置到sp的job"
            )
        }
        withContext(Dispatchers.IO) { saveConfigsToSp(bean) }
    }
    val saveLocalJob = launch {
        if (AppContextHolder.debugEnabled) {
            Log.i(
                AppContextHolder.context.packageName,
                "GlobalConfigManager -----> " + " refreshGlobalConfig(): 更新配置覆盖本地的job"
            )
        }
        withContext(Dispatchers.IO, SaveCfgToLocal(bean, null) as suspend CoroutineScope.() -> Unit)
    }
    // These joins do not make the work run in sequence, because the three jobs are already running
    // at the same time; the function resumes only after the slowest one finishes.
    adJob.join()
    saveJob.join()
    saveLocalJob.join()
}
