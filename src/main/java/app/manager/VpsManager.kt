/*
 * Keeps the app-wide list of VPS server groups and rebuilds it on demand. refreshJaldeNex starts
 * at most one fetch chain at a time on IO, sharing one deferred result among callers.
 * generateJaldeNex clears proxyGroups, creates a fresh serverStatusQueue, then runs FreePingTask,
 * ProPingTask and CertUpdateCheckTask concurrently and waits for all three. After that it uploads
 * a snapshot of the queue while GenerateVpsLiveData runs. createVpsProxyData folds one server into
 * proxyGroups and records its status, while changeVpsSecondLevelData and selectVpsServerTask move
 * selection flags in the published list.
 */
package app.manager

import android.util.Log
import androidx.lifecycle.MutableLiveData
import utils.storage.AppContextHolder
import app.config.WA_NET_TAG
import app.helpers.AppUtils
import com.common.library_base.bean.BaseServer
import com.common.library_base.bean.ServerStatusBean
import com.common.library_base.bean.VpsBean
import com.common.library_base.bean.VpsProxyBean
import com.common.library_base.bean.VpsProxyFakeBean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.jvm.internal.Ref

class VpsManager {
    /**
     * Working set of groups for the current run; emptied at the start of each generateJaldeNex and
     * only appended to under its own lock in createVpsProxyData.
     */
    @JvmField
    val proxyGroups = ConcurrentLinkedQueue<VpsProxyFakeBean>()
    /**
     * Null until a value is set, and while it is null changeVpsSecondLevelData does nothing.
     */
    @JvmField
    val groupsLiveData = MutableLiveData<MutableList<VpsProxyFakeBean>>()
    /**
     * Replaced by a new queue on every generateJaldeNex, so entries from a previous run are
     * dropped; stays null before the first run.
     */
    var serverStatusQueue: ConcurrentLinkedQueue<ServerStatusBean>? = null
    var loading: Boolean = false
    /**
     * The current refresh's outcome: completed once a stage has fetched and generated the list,
     * or with the last error once servers-c has failed too.
     */
    var refreshResult = CompletableDeferred<Unit>().apply { complete(Unit) }

    /**
     * The SYNCHRONIZED lazy builds exactly one instance even when getInstance is first called from
     * several threads at once.
     */
    private object SingletonHolder {
        val hold: VpsManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED){
            VpsManager()
        }
    }
    companion object {
        fun getInstance(): VpsManager {
            return SingletonHolder.hold
        }
    }

    /**
     * Moves selection from group firstLevelPosition to server thirdLevelPosition of group
     * secondLevelPosition. Example: 0, 2, 1 clears group 0 and all its servers, then marks group 2
     * and its server 1; other servers of group 2 keep their flags. Positions out of range throw.
     */
    suspend fun changeVpsSecondLevelData(firstLevelPosition: Int, secondLevelPosition: Int, thirdLevelPosition: Int) {
        withContext(Dispatchers.IO) {
            groupsLiveData.value?.let {
                // Same group: only the server flags are reset, and the group flag is left as it
                // is.
                if (firstLevelPosition == secondLevelPosition) {
                    it[secondLevelPosition].serverList.forEach { subData ->
                        subData.isSelect = false
                    }
                    it[secondLevelPosition].serverList[thirdLevelPosition].isSelect = true
                } else {
                    it[firstLevelPosition].isSelect = false
                    it[firstLevelPosition].serverList.forEach { subData ->
                        subData.isSelect = false
                    }
                    it[secondLevelPosition].isSelect = true
                    it[secondLevelPosition].serverList[thirdLevelPosition].isSelect = true
                }
                // postValue because this runs on an IO thread; the same list object is posted back
                // after being changed in place.
                groupsLiveData.postValue(it)
            }
        }
    }

    /**
     * Groups servers by group_name for display. The group's ping, country and free come from the
     * first server seen in it. Returns the result of adding to serverStatusQueue: true, or null
     * while generateJaldeNex has not yet created the queue.
     */
    suspend fun createVpsProxyData(bean: BaseServer, ping: Float, isFree: Boolean): Boolean? {
        // 对服务器信息进行页面展示的分组整合
        return withContext(Dispatchers.IO) {
            // One server at a time, so servers of a new group pinged together make one group.
            synchronized(proxyGroups) {
            if (proxyGroups.isNotEmpty()) {
                // The labelled run lets return@breaking leave the whole forEach once the server
                // joins an existing group.
                run breaking@{
                    proxyGroups.forEachIndexed { index, group ->
                        if (bean.group_name == group.groupName) {
                            group.serverList.add(
                                VpsProxyBean().apply {
                                    server = bean
                                    this.isFree = isFree
                                    this.ping = ping
                                }
                            )
                            return@breaking
                        }
                        // Reached only when the last group also failed to match, so the server
                        // starts a new group that takes its ping, country and free flag.
                        if (index == proxyGroups.size - 1) {
                            proxyGroups.add(
                                VpsProxyFakeBean().apply {
                                    groupName = bean.group_name
                                    this.ping = ping
                                    country = bean.country
                                    this.isFree = isFree
                                    serverList.addAll(arrayListOf<VpsProxyBean>().apply {
                                        add(
                                            VpsProxyBean().apply {
                                                server = bean
                                                this.isFree = isFree
                                                this.ping = ping
                                            }
                                        )
                                    })
                                }
                            )
                        }
                    }
                }
            } else {
                // The first server after a clear always opens the first group.
                proxyGroups.add(
                    VpsProxyFakeBean().apply {
                        groupName = bean.group_name
                        this.ping = ping
                        country = bean.country
                        this.isFree = isFree
                        serverList.addAll(arrayListOf<VpsProxyBean>().apply {
                            add(
                                VpsProxyBean().apply {
                                    server = bean
                                    this.isFree = isFree
                                    this.ping = ping
                                }
                            )
                        })
                    }
                )
            }
            }
            // Recorded outside the lock for every server, whether it joined a group or opened one;
            // load is cut to an Int by toInt.
            serverStatusQueue?.add(
                ServerStatusBean(
                    serverIp = bean.host,
                    pingTime = ping,
                    usage = bean.load.toInt()
                )
            )
        }
    }

    /**
     * vpsBean must be non-null for the two ping jobs, which assert it with !!, while
     * CertUpdateCheckTask receives it unchanged.
     */
    suspend fun generateJaldeNex(vpsBean: VpsBean?) {
        withContext(Dispatchers.IO) {
            if (proxyGroups.isNotEmpty()) {
                proxyGroups.clear()
            }
            serverStatusQueue = ConcurrentLinkedQueue()
         if (AppContextHolder.debugEnabled){
             Log.e(WA_NET_TAG, "VpsManager ---->  generateJaldeNex start")
         }
            // The three jobs are children of this withContext scope, so they run concurrently, and
            // a failure in one cancels the scope and surfaces from this call.
            val pingJob: Job = launch {
                withContext(Dispatchers.IO) {
                    FreePingTask(this@VpsManager, vpsBean!!).run(this)
                }
            }

            val proJob = launch {
                withContext(Dispatchers.IO) {
                    ProPingTask(this@VpsManager, vpsBean!!).run(this)
                }
            }

            val certJob = launch {
                withContext(Dispatchers.IO) {
                    (CertUpdateCheckTask(this@VpsManager, vpsBean, null) as suspend CoroutineScope.() -> Any?).invoke(this)
                }
            }
            // All three are joined before the upload, so the status queue holds every entry the
            // ping jobs added.
            pingJob.join()
            proJob.join()
            certJob.join()
            val waitMessage = "VpsManager " + "----> " + " generateJaldeNex wait pingJob and proJob"
         if (AppContextHolder.debugEnabled){
             Log.e(WA_NET_TAG, waitMessage)
         }
            if (pingJob.isCompleted  && proJob.isCompleted){
                val completedMessage = "VpsManager " + "----> " + " generateJaldeNex pingJob and proJob all completed"
                if (AppContextHolder.debugEnabled){
                    Log.e(WA_NET_TAG, completedMessage)
                }

                val uploadJob = launch {
                    // The snapshot is taken only after the joins, so later additions to the queue
                    // do not reach the upload.
                    val statusList = serverStatusQueue?.toList()
                    withContext(Dispatchers.IO) {
                        PingUploadCoroutine(statusList).run()
                    }
                }

                // Runs alongside the upload; both are joined before the end log.
                val generateJob = launch {
                    withContext(Dispatchers.IO) {
                        (GenerateVpsLiveData(this@VpsManager, null) as suspend CoroutineScope.() -> Any?).invoke(this)
                    }
                }
                uploadJob.join()
                generateJob.join()
            }
         if (AppContextHolder.debugEnabled){
             Log.e(WA_NET_TAG, "VpsManager ---->  generateJaldeNex end")
         }
        }
    }


    /**
     * Runs the fetch chain on IO: servers-a, then servers-b and servers-c on failure. A refresh
     * still running is joined rather than started again. Returns once a stage has generated the
     * list, and throws the last error when all three fail.
     */
    suspend fun refreshJaldeNex(){
        // Shared by the request and the error handler so each stage can see the VpsBean set by an
        // earlier one.
        val resultRef = Ref.ObjectRef<VpsBean?>()
        // Checking and replacing the deferred under one lock lets only one caller start a chain.
        // Example: two callers at once; the first finds the completed initial deferred and
        // launches, and the second finds the new one still pending and awaits it.
        synchronized(this) {
            if (refreshResult.isCompleted) {
                val result = CompletableDeferred<Unit>()
                refreshResult = result
                AppUtils.launchWithErrorHandler(
                    Dispatchers.IO,
                    FirstVpnRequest(this, resultRef) as Function2<*, *, *>,
                    SyncErrorHandler(this, resultRef),
                    { result.complete(Unit) },
                    0
                )
            }
            // The deferred is returned out of the lock and awaited outside it, so no lock is held
            // while suspended.
            refreshResult
        }.await()
    }
}

/**
 * Moves the selection from group fromIndex to the first server of group toIndex, on IO, through
 * SelectVpsServerTask.
 */
suspend fun VpsManager.selectVpsServerTask(fromIndex: Int, toIndex: Int) =
    withContext(Dispatchers.IO, SelectVpsServerTask(this, fromIndex, toIndex, null) as suspend CoroutineScope.() -> Any?)
