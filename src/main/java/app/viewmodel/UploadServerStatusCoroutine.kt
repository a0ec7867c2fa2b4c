package app.viewmodel

import app.data.GlobalRequestRepository
import app.vpn.VpnStatusManager
import com.common.library_base.bean.ServerInfoBean
import com.common.library_base.bean.StatusInfo
import common.log.LogWriter
import g.a.m0
import utils.storage.LogUtils
import utils.storage.helper.CoroutineUtils

internal suspend fun uploadServerStatus(viewModel: MainViewModel) {
    val statusInfos = ArrayList<StatusInfo>() // 上报结构体信息
    var name = ""

    VpnStatusManager.getInstance().connectInfoList.forEach {
        val info = "MainViewModel " +
                "\nserver:" + it.server +
                "port:" + it.port +
                "useUdp:" + it.enabled +
                "time:" + it.timeoutMillis +
                "success:" + it.secure
        if (LogUtils.enabled) LogWriter.write(info)

        val connectionType: Int = when (viewModel.protocolIndex) {
            0 -> {
                if (viewModel.lastMode != 1)
                    3
                else {
                    if (it.enabled) 1 else 2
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
                time = it.timeoutMillis,
                // 0 on success, 1 on failure
                status = if (it.secure) 0 else 1
            )
        )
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
        if (LogUtils.enabled) LogWriter.write(info)
    }

    val currentProtocol: Int = when (viewModel.protocolIndex) {
        0 -> 0
        2 -> 1
        3 -> 2
        else -> 3
    }
    val ping: Int = viewModel.selectedConnection.value?.ping?.toInt() ?: 1000
    val serverInfo = ServerInfoBean(currentProtocol, ping, name, statusInfos)

    try {
        run {
            val globalRequestRepository = GlobalRequestRepository.getInstance()
            CoroutineUtils.runWithContext(m0.b_3) {
                globalRequestRepository.uploadServerStatus(serverInfo)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
