package app.manager

class SecondVpnRequest(
    private val holder: SyncErrorHandler
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = run()

    // 第二次请求 VPS 列表，结果存入 holder.resultRef，非空时据此生成节点列表
    suspend fun run() {
        if (utils.storage.AppContextHolder.debugEnabled) {
            app.util.strings.StringUtils.logInfo("VpsManager ---->  second vpn request")
        }
        // The result is stored first, so the handler keeps it even if generateJaldeNex throws.
        holder.resultRef.element = app.data.GlobalRequestRepository.getInstance().makeJaldeNexRequest2()
        // Runs even when the response is null.
        holder.manager.loading = true
        if (utils.storage.AppContextHolder.debugEnabled) {
            app.util.strings.StringUtils.logInfo("VpsManager ---->  second vpn request success ${holder.resultRef.element}")
        }
        holder.resultRef.element?.let { holder.manager.generateJaldeNex(it) }
    }
}
