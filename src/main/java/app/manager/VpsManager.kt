package app.manager

import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.config.BuildConfig
import app.config.WA_NET_TAG
import app.helpers.AppUtils
import com.common.library_base.bean.BaseServer
import com.common.library_base.bean.ServerStatusBean
import com.common.library_base.bean.VpsBean
import com.common.library_base.bean.VpsProxyBean
import com.common.library_base.bean.VpsProxyFakeBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentLinkedQueue

class VpsManager {
    val proxyGroups = ConcurrentLinkedQueue<VpsProxyFakeBean>()
    val groupsLiveData = MutableLiveData<MutableList<VpsProxyFakeBean>>()
    var serverStatusQueue: ConcurrentLinkedQueue<ServerStatusBean>? = null
    var loading: Boolean = false

    private object SingletonHolder {
        /**
         * SYNCHRONIZED makes concurrent first calls share one instance.
         */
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
     * firstLevelPosition is the currently selected group and secondLevelPosition the newly chosen
     * one. thirdLevelPosition indexes a server in the new group. Every index must be in range for
     * its list.
     */
    suspend fun changeVpsSecondLevelData(firstLevelPosition: Int, secondLevelPosition: Int, thirdLevelPosition: Int) {
        withContext(Dispatchers.IO) {
            groupsLiveData.value?.let {
                // Same group: only the server selection moves, and the group stays selected.
                if (firstLevelPosition == secondLevelPosition) {
                    it[secondLevelPosition].serverList.forEach { subData ->
                        subData.select = false
                    }
                    it[secondLevelPosition].serverList[thirdLevelPosition].select = true
                } else {
                    it[firstLevelPosition].select = false
                    it[firstLevelPosition].serverList.forEach { subData ->
                        subData.select = false
                    }
                    it[secondLevelPosition].select = true
                    it[secondLevelPosition].serverList[thirdLevelPosition].select = true
                }
                // postValue because this runs on an IO thread, where LiveData.setValue is not
                // allowed.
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
            if (proxyGroups.isNotEmpty()) {
                run breaking@{
                    proxyGroups.forEachIndexed { index, bean1 ->
                        if (bean.group_name == bean1.groupName) {
                            bean1.serverList.add(
                                VpsProxyBean().apply {
                                    server = bean
                                    free = isFree
                                    this.ping = ping
                                }
                            )
                            // Leaves the whole forEachIndexed once a matching group takes the
                            // server, so the append below is skipped.
                            return@breaking
                        }
                        // Reached only when no earlier group matched, so a new group is appended
                        // once, after the last existing one.
                        if (index == proxyGroups.size - 1) {
                            proxyGroups.add(
                                VpsProxyFakeBean().apply {
                                    groupName = bean.group_name
                                    this.ping = ping
                                    country = bean.country
                                    free = isFree
                                    serverList.addAll(arrayListOf<VpsProxyBean>().apply {
                                        add(
                                            VpsProxyBean().apply {
                                                server = bean
                                                free = isFree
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
                proxyGroups.add(
                    VpsProxyFakeBean().apply {
                        groupName = bean.group_name
                        this.ping = ping
                        country = bean.country
                        free = isFree
                        serverList.addAll(arrayListOf<VpsProxyBean>().apply {
                            add(
                                VpsProxyBean().apply {
                                    server = bean
                                    free = isFree
                                    this.ping = ping
                                }
                            )
                        })
                    }
                )
            }
            serverStatusQueue?.add(
                ServerStatusBean(
                    addr = bean.host,
                    delay = ping,
                    load = bean.load.toInt()
                )
            )
        }
    }

    suspend fun generateJaldeNex(vpsBean: VpsBean?) {
        withContext(Dispatchers.IO) {
            if (proxyGroups.isNotEmpty()) {
                proxyGroups.clear()
            }
            // A fresh queue per run, so status entries from an earlier run are never uploaded
            // again.
            serverStatusQueue = ConcurrentLinkedQueue()
         if (BuildConfig.DEBUG){
             Log.e(WA_NET_TAG, "VpsManager ---->  generateJaldeNex start")
         }
            val pingJob: Job = launch {
                withContext(Dispatchers.IO) {
                    FreePingTask.startFree(vpsBean)
                }
            }

            val proJob = launch {
                withContext(Dispatchers.IO) {
                    ProPingTask.startPro(vpsBean)
                }
            }

            val certJob = launch {
                withContext(Dispatchers.IO) {
                    CertUpdateCheckTask.startCheck(vpsBean)
                }
            }
            // Upload and generation below need the results of all three tasks, so every job is
            // joined first.
            pingJob.join()
            proJob.join()
            certJob.join()
            val _tagString = "VpsManager " + "----> " + " generateJaldeNex wait pingJob and proJob"
         if (BuildConfig.DEBUG){
             Log.e(WA_NET_TAG, _tagString)
         }
            // After join() both flags are true, including for a job that failed or was cancelled.
            if (pingJob.isCompleted  && proJob.isCompleted){
                val _tagString2 = "VpsManager " + "----> " + " generateJaldeNex pingJob and proJob all completed"
                if (BuildConfig.DEBUG){
                    Log.e(WA_NET_TAG, _tagString2)
                }

                val uploadJob = launch {
                    // Snapshot taken here so the upload gets a fixed list while the queue remains
                    // shared.
                    val statusList = serverStatusQueue?.toList()
                    withContext(Dispatchers.IO) {
                        PingUploadCoroutine.startUpload(statusList)
                    }
                }

                val generateJob = launch {
                    withContext(Dispatchers.IO) {
                        GenerateVpsLiveData.startGenerate()
                    }
                }
                uploadJob.join()
                generateJob.join()
            }
         if (BuildConfig.DEBUG){
             Log.e(WA_NET_TAG, "VpsManager ---->  generateJaldeNex end")
         }
        }
    }


    /**
     * Returns at once. The fetch runs on IO with the retry setting below, and failures are logged
     * only in debug builds.
     */
    fun refreshJaldeNex(){
        var mVpsBean: VpsBean? = null
        AppUtils.launchWithErrorHandler(
            scope = Dispatchers.IO,
            block = {
                mVpsBean = AppManager.freeNodesHelper().getFirstShareFreeVpns()
            },
            catch = { t ->
                if (BuildConfig.DEBUG) {
                    Log.e(WA_NET_TAG, "VpsManager ----> refreshJaldeNex error:${t.message ?: "null"}")
                }
            },
            finally = null,
            maxRetry = 8
        )
    }
}
