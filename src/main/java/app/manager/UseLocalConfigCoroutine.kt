/*
 * Reads the encrypted file cconf.txt from app-private storage, decrypts it and parses the JSON
 * into a ConfigBean. A missing file hands the work to loadLocalConfigTask on the IO dispatcher
 * instead. Any exception on either path, including one from the fallback, yields null.
 */
package app.manager

import android.util.Log
import com.common.library_base.bean.ConfigBean
import com.crypts.CryptsUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import utils.storage.AppContextHolder
import utils.storage.JsonUtils
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException

/**
 * 使用本地配置
 */
internal suspend fun GlobalConfigManager.useLocalConfig(): ConfigBean? {
    return try {
        // Only a missing file is caught here, where it becomes null so the fallback runs; other
        // errors go to the outer catch.
        val fis = try {
            AppContextHolder.context.openFileInput("cconf.txt")
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            null
        }
        if (fis == null) {
            return withContext(Dispatchers.IO) {
                loadLocalConfigTask()
            }
        } else {
            fis.use { inp ->
                if (AppContextHolder.debugEnabled) {
                    Log.i(
                        AppContextHolder.context.packageName,
                        "GlobalConfigManager -----> " + " useLocalConfig(): use local one"
                    )
                }
                val buffer = ByteArray(1024 * 1024)
                val baos = ByteArrayOutputStream()
                var len: Int = -1
                // read returns -1 at end of stream, which ends the loop; a 2.5 MiB file takes
                // reads of 1 MiB, 1 MiB and 0.5 MiB before that.
                while (inp.read(buffer).also { len = it } > 0) {
                    baos.write(buffer, 0, len)
                    baos.flush()
                }
                val byteArray = baos.toByteArray()
                baos.close()
                val decryptData = CryptsUtils.decryptData(byteArray)
                // Decodes with the platform default charset, which is UTF-8 on Android.
                val jsonStr = String(decryptData)
                if (AppContextHolder.debugEnabled) {
                    Log.i(
                        AppContextHolder.context.packageName,
                        "GlobalConfigManager -----> " + " useLocalConfig(): 第一种本地数据解密方案成功"
                    )
                }
                // The parsed bean is the value of the use block, so it is returned after the
                // stream closes.
                JsonUtils.instance.fromJson<ConfigBean>(
                    jsonStr,
                    JsonUtils.instance
                        .parameterizedType(ConfigBean::class.java)
                )
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
