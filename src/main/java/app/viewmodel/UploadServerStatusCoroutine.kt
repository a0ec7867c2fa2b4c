/*
 * Builds a server-status report from the connection attempts held by VpnStatusManager, then
 * uploads it. Each attempt becomes a StatusInfo, with a type derived from the view model's
 * protocol index and last mode. The upload runs on the IO dispatcher, and exceptions are printed
 * rather than rethrown.
 */
package app.viewmodel

import app.data.GlobalRequestRepository
import app.vpn.VpnStatusManager
import com.common.library_base.bean.ServerInfoBean
import com.common.library_base.bean.StatusInfo
import app.util.strings.StringUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import utils.storage.AppContextHolder

internal suspend fun uploadServerStatus(viewModel: MainViewModel) {
    val statusInfos = ArrayList<StatusInfo>() // 上报结构体信息
    var name = ""

    VpnStatusManager.getInstance().infos.forEach {
        val info = "MainViewModel " +
                "\nserver:" + it.server +
                "port:" + it.port +
                "useUdp:" + it.useUdp +
                "time:" + it.elapsedMillis +
                "success:" + it.success
        if (AppContextHolder.debugEnabled) StringUtils.logInfo(info)

        // For example, index 0 with lastMode 1 gives 1 for UDP and 2 otherwise, and any other mode
        // gives 3. Index 2 gives 1, index 3 gives 2, and every other index gives 3.
        val connectionType: Int = when (viewModel.protocolIndex) {
            0 -> {
                if (viewModel.lastMode != 1)
                    3
                else {
                    if (it.useUdp) 1 else 2
                }
            }
            2 -> 1
            3 -> 2
            else -> 3
        }

        statusInfos.add(
            StatusInfo(
                port = it.port.toInt(),
                type = connectionType,
                time = it.elapsedMillis,
                // 0 on success, 1 on failure
                status = if (it.success) 0 else 1
            )
        )
        // This is overwritten on each pass, so the report carries the last attempt's server, or ""
        // when there were none.
        name = it.server
    }

    statusInfos.forEach {
        val info = "MainViewModel " +
                "\n port: ${it.port}" +
                " \n" +
                "type: ${it.type}" +
                " \n" +
                "time: ${it.time}" +
                " \n" +
                "status: ${it.status}" +
                " \n"
        if (AppContextHolder.debugEnabled) StringUtils.logInfo(info)
    }

    // Unlike the per-attempt type, index 0 maps to 0 here.
    val currentProtocol: Int = when (viewModel.protocolIndex) {
        0 -> 0
        2 -> 1
        3 -> 2
        else -> 3
    }
    // Falls back to 1000 when no connection is selected or its ping is null.
    val ping: Int = viewModel.selectedConnection.value?.ping?.toInt() ?: 1000
    val serverInfo = ServerInfoBean(currentProtocol, ping, name, statusInfos)

    try {
        run {
            val globalRequestRepository = GlobalRequestRepository.getInstance()
            withContext(Dispatchers.IO) {
                app.data.UploadServerStatusCoroutine(globalRequestRepository, serverInfo).run()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
