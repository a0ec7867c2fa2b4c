/*
 * Sends the selected connection to the VPN session as server profiles and reconnects, choosing
 * ports by protocolIndex. If the protocol changed, it first switches the session profile and
 * stores the index in lastIndex. Index 1 takes one random IKEv2 port, and indexes 2 and 3 take up
 * to two distinct UDP or TCP ports. Each port becomes a VpnProfile with the connection's alias and
 * host. An empty port list posts NOT_CONNECTED and returns before any servers are set.
 */
package app.viewmodel

import app.util.strings.StringUtils
import kotlinx.coroutines.withContext
import utils.storage.DebugLog
import app.vpn.VpnType
import app.vpn.profile.VpnProfile
import app.vpn.status.VpnController.ConnectionState
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers

class GoToSingleConnectCoroutine(private val viewModel: MainViewModel) {
    suspend operator fun invoke() {
        val failedState = ConnectionState.NOT_CONNECTED
        // The profile is switched only when the index differs from the last one applied, so
        // repeated calls with the same protocol skip selectProfile. Index 1 maps to IKEv2, and
        // every other index maps to OpenVPN.
        if (viewModel.lastIndex != viewModel.protocolIndex) {
            if (viewModel.protocolIndex == 1) {
                viewModel.vpnSession?.selectProfile(VpnType.IKEV2.name)
            } else {
                viewModel.vpnSession?.selectProfile(VpnType.OpenVPN.name)
            }
            viewModel.lastIndex = viewModel.protocolIndex
            viewModel.lastMode = 0

        }
        // Only index 3 (TCP) turns UDP off, so indexes 1 and 2 both pass true to VpnProfile.
        val isUseUdp = viewModel.protocolIndex != 3
        // With no selected connection, the method returns without posting a state or reconnecting.
        val connectionBean = viewModel.selectedConnection.value ?: return
        val filteredPorts = ArrayList<String>()
        when (viewModel.protocolIndex) {
            1 -> {
                val ports = connectionBean.ikevPorts
                if (ports.isNullOrEmpty()) {
                    withContext(Dispatchers.Main) {
                        DebugLog.log("error: ports is null or empty!")
                    }
                    // postValue may be called from any thread, and LiveData delivers the state
                    // later on the main thread.
                    viewModel.connectState.postValue(failedState)
                    return
                }
                val portList = connectionBean.ikevPorts!!.toMutableList()
                StringUtils.logInfo("MainViewModel ikev2 ports list: $portList")

                if (portList.size > 1) {
                    // IKEv2 uses a single port, drawn uniformly from the whole list.
                    filteredPorts.add(portList[Random.nextInt(portList.size)])
                } else {
                    filteredPorts.addAll(portList)
                }
            }


            2 -> {
                val ports = connectionBean.udpPorts
                if (ports.isNullOrEmpty()) {
                    withContext(Dispatchers.Main) {
                        DebugLog.log("error: ports is null or empty!")
                    }
                    viewModel.connectState.postValue(failedState)
                    return
                }
                val portList = connectionBean.udpPorts!!.toMutableList()
                if (portList.size > 1) {
                    val firstPort = portList[Random.nextInt(portList.size)]
                    // Removing the first pick before the second draw keeps the two ports
                    // different: from [p1, p2, p3], picking p2 leaves [p1, p3] for the second
                    // draw.
                    portList.remove(firstPort)
                    val secondPort = portList[Random.nextInt(portList.size)]
                    filteredPorts.add(firstPort)
                    filteredPorts.add(secondPort)
                } else {
                    filteredPorts.addAll(portList)
                }
            }


            3 -> {
                val ports = connectionBean.tcpPorts
                if (ports.isNullOrEmpty()) {
                    withContext(Dispatchers.Main) {
                        DebugLog.log("error: ports is null or empty!")
                    }
                    viewModel.connectState.postValue(failedState)
                    return
                }
                val portList = connectionBean.tcpPorts!!.toMutableList()
                if (portList.size > 1) {
                    val firstPort = portList[Random.nextInt(portList.size)]
                    portList.remove(firstPort)
                    val secondPort = portList[Random.nextInt(portList.size)]
                    filteredPorts.add(firstPort)
                    filteredPorts.add(secondPort)
                } else {
                    filteredPorts.addAll(portList)
                }
            }
        }
        val profiles = ArrayList<VpnProfile>()
        filteredPorts.forEach { port ->
            val connectionProfile =
                VpnProfile(
                    connectionBean.alias,
                    connectionBean.host,
                    port,
                    isUseUdp
                )
            StringUtils.logInfo("MainViewModel connection host: ${connectionBean.host}, port: $port")
            profiles.add(connectionProfile)
        }
        // The profiles are set before reconnect is called on the main dispatcher, and a null
        // vpnSession makes both calls do nothing.
        viewModel.vpnSession?.setServers(profiles)
        withContext(Dispatchers.Main) {
            viewModel.vpnSession?.reconnect()
        }
    }
}
