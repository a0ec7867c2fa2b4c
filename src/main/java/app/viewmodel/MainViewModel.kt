/*
 * Drives the VPN connection screen by holding connection state in LiveData, reacting to the
 * controller's state and traffic callbacks, and building server profiles for vpnSession. A connect
 * begins in startConnect. With protocolIndex 0 it walks GlobalConfigManager's connect modes
 * through goToAutoConnect: each CONNECT_FAIL seen in onStateChanged raises autoIndex and tries the
 * next mode, and going past the last mode posts CONNECT_FAIL. For non-VIP users, received bytes
 * are added to a stored count, and the session is cut once that count reaches the megabyte limit.
 * disconnect writes the count back to preferences.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.net.api.ScopeHolder
import app.manager.GlobalConfigManager
import app.util.strings.StringUtils
import app.vpn.VpnStatusManager
import app.vpn.VpnType
import app.vpn.profile.VpnProfile
import app.vpn.status.VpnControl
import app.vpn.status.VpnController.ConnectionState
import app.vpn.status.VpnController.StateListener
import app.vpn.status.VpnController.TrafficSink
import com.common.library_base.bean.BaseServer
import com.common.library_base.bean.Config
import com.common.library_base.bean.ConnectMode
import com.common.library_base.bean.ConnectionBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import utils.storage.AppContextHolder
import utils.storage.DebugLog
import utils.storage.PrefsStore
import com.blankj.utilcode.util.ThreadUtils
import kotlin.random.Random

class MainViewModel : ViewModel(), StateListener, TrafficSink {
    // vpn协议索引 0 自动
    @JvmField
    var protocolIndex: Int = 0
    /**
     * Every profile and reconnect call on this uses a safe call, so while it is null
     * goToAutoConnect still builds profiles but nothing reaches a session.
     */
    @JvmField
    var vpnSession: VpnControl? = null
    /**
     * Reset to 0 whenever goToAutoConnect switches to a different mode.
     */
    var lastIndex = 0
    /**
     * Mode used by the previous goToAutoConnect run; because it starts at 0, the first run with
     * mode 1 or 2 always selects a profile type.
     */
    var lastMode = 0
    @JvmField
    var autoIndex: Int = 0
    @JvmField
    var autoConnectEnabled = false
    /**
     * True while auto mode is moving to its next mode; onStateChanged then drops state updates
     * until CONNECTED arrives or disconnect clears it.
     */
    private var reconnecting = false
    private var usedFlowBase: Long = 0
    /**
     * Stored bytes plus the controller's inBytes; disconnect writes this value to
     * SP_USED_VPN_FLOW.
     */
    private var sessionFlow: Long = 0
    private var isVip = false
    /**
     * Compared with sessionFlow after dividing it by 1024 twice, so the unit is megabytes.
     */
    private var trafficLimitMb = 0
    @JvmField
    var statusText = ""
    @JvmField
    var connectState: MutableLiveData<ConnectionState?> = MutableLiveData<ConnectionState?>()
    @JvmField
    var connecting: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()
    @JvmField
    var vipPrompt: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()
    @JvmField
    var selectedConnection: MutableLiveData<ConnectionBean?> = MutableLiveData<ConnectionBean?>()
    @JvmField
    val limitReached: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    /**
     * Background task whose work returns true at once, so once it runs, its onSuccess disconnects
     * the owning view model.
     */
    inner class ConnectObserver : ThreadUtils.SimpleTask<Any>() {
        override fun onCancel() {
        }

        override fun onSuccess(response: Any) {
            disconnect()
        }

        override fun onFail(throwable: Throwable) {
        }

        override fun doInBackground(): Any? {
            return true
        }
    }

    init {
        // Falls back to 10240 when the preference has never been written.
        trafficLimitMb = PrefsStore.getInstance().prefs
            .getInt("SP_VPN_LIMIT_EVERY_DAY", 10240)
    }

    override fun onStateChanged(state: ConnectionState?) {
        DebugLog.log("MainViewModel vpn state is " + state?.name)
        // Only auto-protocol failures move on to the next mode; with a fixed protocol, a failure
        // goes to the else branch and is posted like any other state.
        if (protocolIndex == 0 && state == ConnectionState.CONNECT_FAIL) {
            DebugLog.log("MainViewModel protocol is Auto, state is connect fail")
            DebugLog.log("MainViewModel current auto index is $autoIndex")
            if (autoConnectEnabled) {
                DebugLog.log("MainViewModel cancel connect")
                disconnect()
                autoIndex = 0
                reconnecting = false
            } else {
                DebugLog.log("MainViewModel auto is fail, reconnecting")
                reconnecting = true
                autoIndex++
                DebugLog.log("MainViewModel 递归 curAutoIndex is $autoIndex")

                // goToAutoConnect is suspend and this callback is not, so it runs in a new scope
                // on the IO dispatcher, separate from viewModelScope.
                CoroutineScope(Dispatchers.IO).launch {
                    goToAutoConnect()
                }
            }
        } else {
            // CONNECTED ends the auto retry and is let through; while retrying, intermediate
            // states such as CONNECTING are dropped here.
            if (state == ConnectionState.CONNECTED) reconnecting = false
            if (reconnecting) {
                return
            }
            if (state == ConnectionState.CONNECTING || state == ConnectionState.DISCONNECTING) {
                connecting.postValue(false)
            } else {
                connecting.postValue(true)
            }
            // A state arriving before any has been posted sets connectPending; startConnect clears
            // it.
            if (connectState.getValue() == null) {
                connectPending = true
            }
            // postValue applies later, so the getValue checks here and below still see the state
            // from before this callback.
            if (state != null && connectState.getValue() != state) {
                connectState.postValue(state)
            }
            DebugLog.log("MainViewModel finally vpn state is " + state?.name)
        }
        // Uploads server status when this callback brings CONNECTED or CONNECT_FAIL and that
        // differs from the posted state. This includes each auto-mode failure, which that branch
        // never posts.
        if (connectState.getValue() != state) {
            if (state == ConnectionState.CONNECTED || state == ConnectionState.CONNECT_FAIL) {
                ScopeHolder.scope.launch {
                    uploadServerStatus(this@MainViewModel)
                }
            }
        }
    }

    override fun onTraffic(inBytes: Long, inDeltaBytes: Long, outBytes: Long, outDeltaBytes: Long) {
        // VIP status is read again on every callback, so a change takes effect during a running
        // session.
        isVip = StringUtils.getNonNullBoolean(
            PrefsStore.getInstance().prefs,
            "SP_IS_VIP", false
        )
        if (!isVip) {
            usedFlowBase = PrefsStore.getInstance().prefs
                .getLong("SP_USED_VPN_FLOW", 0)
            sessionFlow = usedFlowBase + inBytes
            // For example, 10,737,418,240 bytes divided by 1024 twice is 10240 MB, which meets the
            // default limit and disconnects.
            if (((sessionFlow / 1024) / 1024).toInt() >= trafficLimitMb) {
                // Set to zero before disconnect runs, so the value disconnect stores under
                // SP_USED_VPN_FLOW in this case is 0.
                sessionFlow = 0
                disconnect()
            }
        }
    }

    fun selectProtocol(index: Int) {
        // Index 0 selects the auto mode list in startConnect and in onStateChanged; any other
        // index takes the single-connection path.
        this.protocolIndex = index
        vipPrompt.setValue(false)
        PrefsStore.getInstance().openEditor().putInt("SP_SELECT_PROTOCOL", index).apply()
    }

    /**
     * Refuses while CONNECTED and raises the prompt instead; setValue here needs the main thread,
     * unlike startConnect, which posts.
     */
    fun canStartConnect(): Boolean {
        if (connectState.getValue() == ConnectionState.CONNECTED) {
            vipPrompt.setValue(true)
            return false
        }
        return true
    }

    fun disconnect() {
        autoIndex = 0
        reconnecting = false
        // The session is reset and usage saved only when the session reports ready; otherwise only
        // the auto counters are cleared.
        if (vpnSession != null && vpnSession!!.isReady) {
            vpnSession!!.reset()
            PrefsStore.getInstance().openEditor().putLong(
                "SP_USED_VPN_FLOW",
                sessionFlow
            ).apply()
            @Suppress("KotlinConstantConditions") if (AppContextHolder.debugEnabled) StringUtils.logInfo(
                "MainViewModel disconnect"
            )
        }
    }

    val isOpenVpnEnabled: Boolean
        get() = StringUtils.getNonNullBoolean(
            PrefsStore.getInstance().prefs,
            "SP_IS_OPEN_VPN", false
        )

    // 按连接模式列表依次尝试连接
    suspend fun goToAutoConnect() {
        // Each call builds profiles for the mode at autoIndex and asks the session to reconnect.
        // The next mode is tried when onStateChanged sees CONNECT_FAIL, or directly here when an
        // IKEv2 mode has no ports.
        withContext(Dispatchers.IO) {
            val connectModes: List<ConnectMode> =
                GlobalConfigManager.getInstance().connectModes
            // An empty mode list gives size - 1 = -1, so even index 0 stops here and reports
            // CONNECT_FAIL.
            if (autoIndex > connectModes.size - 1) {
                withContext(Dispatchers.Main) {
                    disconnect()
                }
                connectState.postValue(ConnectionState.CONNECT_FAIL)
                connecting.postValue(true)
                return@withContext
            }
            val modeBean: ConnectMode = connectModes.get(autoIndex)
            // Both mode and configs must be present; !! throws if either is null.
            val mode: Int = modeBean.mode!!
            val configs: List<Config> = modeBean.configs!!
            val conn: ConnectionBean? = selectedConnection.getValue()
            var tcpPorts: List<String>? = null
            val ikevPorts: List<String>?
            val profiles: MutableList<VpnProfile?> = ArrayList<VpnProfile?>()

            // 设置vpn协议
            if (lastMode != mode) {
                // Modes other than 1 and 2 select nothing and add no profiles below, so setServers
                // receives an empty list.
                when (mode) {
                    1 -> vpnSession?.selectProfile(VpnType.OpenVPN.name)
                    2 -> vpnSession?.selectProfile(VpnType.IKEV2.name)
                }
                lastMode = mode
                lastIndex = 0
            }

            if (mode == 1) {
                for (config in configs) {
                    // Type 1 entries use the connection's TCP ports, falling back to a list
                    // holding only 443 when the connection or its list is absent.
                    if (config.type != null && config.type == 1) {
                        tcpPorts = if (conn == null) null else conn.tcpPorts
                        if (tcpPorts == null) {
                            tcpPorts = listOf("443")
                        }
                        val port: Int? = config.port
                        val finalPort: String?
                        val timeoutSec: Int = config.timeout ?: 10

                        // A missing or zero port picks a random listed port. A configured port is
                        // kept only if its string is in the list; otherwise a random listed port
                        // is used. For example, port 1194 with ports [443, 8443] yields 443 or
                        // 8443.
                        if (port == null || port == 0) {
                            finalPort = tcpPorts[Random.nextInt(tcpPorts.size)]
                        } else {
                            finalPort = port.toString()
                        }
                        if (tcpPorts.contains(finalPort)) {
                            profiles.add(
                                VpnProfile(
                                    conn?.alias,
                                    conn?.host,
                                    finalPort,
                                    false,
                                    timeoutSec
                                )
                            )
                        } else {
                            profiles.add(
                                VpnProfile(
                                    conn?.alias,
                                    conn?.host,
                                    tcpPorts[Random.nextInt(tcpPorts.size)],
                                    false,
                                    timeoutSec
                                )
                            )
                        }
                        continue
                    }
                    // A UDP entry is skipped when the connection or its UDP list is null, and adds
                    // nothing in that case.
                    if (config.type != null && config.type == 2) {                                // UDP
                        if (conn == null) {
                            continue
                        }
                        val udpPorts: List<String>? = conn.udpPorts
                        if (udpPorts == null) {
                            continue
                        }
                        val port: Int? = config.port
                        val finalPort: String?
                        val timeoutSec: Int = config.timeout ?: 10

                        if (port == null || port == 0) {
                            finalPort = udpPorts[Random.nextInt(udpPorts.size)]
                        } else {
                            finalPort = port.toString()
                        }
                        if (udpPorts.contains(finalPort)) {
                            profiles.add(VpnProfile(conn.alias, conn.host, finalPort, true, timeoutSec))
                        } else {
                            profiles.add(
                                VpnProfile(
                                    conn.alias,
                                    conn.host,
                                    udpPorts[Random.nextInt(udpPorts.size)],
                                    true,
                                    timeoutSec
                                )
                            )
                        }
                    }
                }
            } else if (mode == 2) {
                // Only the first config's timeout is used, with 10 seconds when it is absent.
                ikevPorts = if (conn == null) null else conn.ikevPorts
                if (ikevPorts != null) {
                    val port = ikevPorts[Random.nextInt(ikevPorts.size)]
                    val timeoutSec = configs.get(0).timeout ?: 10
                    profiles.add(VpnProfile(conn!!.alias, conn.host, port, false, timeoutSec))
                } else {
                    // Without IKEv2 ports, this mode is skipped by recursing straight into the
                    // next index instead of waiting for a failure callback.
                    autoIndex++
                    goToAutoConnect()
                    return@withContext
                }
            }
            // The built profiles replace the session's server list before reconnect, which runs on
            // the main thread.
            vpnSession?.setServers(profiles)
            withContext(Dispatchers.Main) {
                vpnSession?.reconnect()
            }
        }
    }

    fun setOpenVpnEnabled(enabled: Boolean) {
        PrefsStore.getInstance().openEditor().putBoolean("SP_IS_OPEN_VPN", enabled)
            .apply()
    }

    // 开始连接
    fun startConnect(): Job {
        // Runs on IO, so the CONNECTED check reads LiveData off the main thread and the prompt is
        // posted rather than set.
        return viewModelScope.launch(Dispatchers.IO) {
            connectPending = false
            if (connectState.getValue() == ConnectionState.CONNECTED) {
                vipPrompt.postValue(true)
                return@launch
            }
            if (protocolIndex == 0) {
                goToAutoConnect()
            } else {
                withContext(Dispatchers.IO) {
                    GoToSingleConnectCoroutine(this@MainViewModel)()
                }
            }
        }
    }

    fun setVpnConnectData(server: BaseServer?, ping: Float) {
        viewModelScope.launch(Dispatchers.IO, block = SetVpnConnectDataContinuation(this, server, ping, null) as suspend CoroutineScope.() -> Unit)
    }

    override fun onCleared() {
        // Dropping the session and leaving both listener lists stops further state and traffic
        // callbacks from reaching this instance.
        vpnSession = null

        val sessionManager = VpnStatusManager.InstanceHolder.instance

        sessionManager.stateListeners.remove(this)
        sessionManager.trafficListeners.remove(this)
    }

    companion object {
        // 连接观察者
        @JvmField
        var connectObserver: ConnectObserver? = null
        @JvmField
        var connectPending = false
        var inBackground = false
    }
}
