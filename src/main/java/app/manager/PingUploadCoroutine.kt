package app.manager

import android.util.Log
import com.common.library_base.bean.ServerStatusBean
import app.data.GlobalRequestRepository
import utils.storage.AppContextHolder

/**
 * Uploads server ping data to the backend.
 *
 * @param servers list of servers whose ping results should be uploaded
 */
class PingUploadCoroutine(private val servers: List<ServerStatusBean>?) {

    suspend fun run() {
        // Failures never reach the caller. The message falls back to toString() when it is null
        // and is logged only in debug builds.
        try {
            GlobalRequestRepository.getInstance().uploadPing(servers)
        } catch (e: Exception) {
            val msg = e.message ?: e.toString()
            if (AppContextHolder.debugEnabled) {
                Log.e(AppContextHolder.getContext().packageName, msg)
            }
        }
    }
}
