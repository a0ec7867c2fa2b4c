package app.manager

class ThirdVpnRequest(
    private val holder: ResetFlagErrorHandler
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = run()

    // 第三次请求 VPS 列表，结果存入 holder.parent.resultRef，非空时据此生成节点列表
    suspend fun run() {
        if (utils.storage.AppContextHolder.debugEnabled) {
            app.util.strings.StringUtils.logInfo("VpsManager ---->  third vpn request")
        }
        // The result goes into the shared parent resultRef, so it is visible to the earlier stages'
        // handler.
        holder.parent.resultRef.element = app.data.GlobalRequestRepository.getInstance().makeJaldeNexRequest3()
        // Set even when the response is null.
        holder.parent.manager.loading = true
        if (utils.storage.AppContextHolder.debugEnabled) {
            app.util.strings.StringUtils.logInfo("VpsManager ---->  third vpn request success ${holder.parent.resultRef.element}")
        }
        holder.parent.resultRef.element?.let { holder.parent.manager.generateJaldeNex(it) }
    }
}
