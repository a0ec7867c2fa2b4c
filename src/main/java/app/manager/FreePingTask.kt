/*
 * Pings every server in bean.servers concurrently, each in its own async child of the given scope.
 * Each latency goes to manager.createVpsProxyData with the flag true, and run suspends until all
 * of them finish.
 */
package app.manager

import com.common.library_base.bean.VpsBean
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class FreePingTask(
    private val manager: VpsManager,
    private val bean: VpsBean
) {

    // 执行免费节点并发 Ping 探测任务；Ping 失败时延迟按 1000 计
    suspend fun run(scope: kotlinx.coroutines.CoroutineScope) {
        val pingFreeJobs = mutableListOf<kotlinx.coroutines.Deferred<Boolean?>>()
        bean.servers?.forEach { server ->
            pingFreeJobs.add(
                scope.async {
                    // This stays 1000f whenever pingLatency throws, so an unreachable host is
                    // still passed on.
                    var latency = 1000f
                    try {
                        latency = app.helpers.AppUtils.pingLatency(server.host)
                    } catch (_: Exception) {}
                    if (utils.storage.AppContextHolder.debugEnabled) {
                        app.util.strings.StringUtils.logInfo("VpsManager ---->  executeFreePingTask, free server ping :$latency")
                    }
                    manager.createVpsProxyData(server, latency, true)
                }
            )
        }
        // If servers is null, the list is empty and this returns at once.
        pingFreeJobs.awaitAll()
    }
}
