package app.manager

class FirstVpnRequest(
    private val manager: VpsManager,
    private val resultRef: kotlin.jvm.internal.Ref.ObjectRef<com.common.library_base.bean.VpsBean?>
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = run()

    // 第一次请求 VPS 列表，结果存入 resultRef，非空时据此生成节点列表
    suspend fun run() {
        if (utils.storage.AppContextHolder.debugEnabled) {
            app.util.strings.StringUtils.logInfo("VpsManager ---->  first vpn request")
        }
        // The result is stored before list generation, so the caller keeps it even if
        // generateJaldeNex throws.
        resultRef.element = app.data.GlobalRequestRepository.getInstance().makeJaldeNexRequest1()
        // Set whether or not a list came back.
        manager.loading = true
        if (utils.storage.AppContextHolder.debugEnabled) {
            app.util.strings.StringUtils.logInfo("VpsManager ---->  first vpn request success ${resultRef.element}")
        }
        resultRef.element?.let { manager.generateJaldeNex(it) }
    }
}
