/*
 * Fetches certificate content, parses it, encrypts its UTF-8 bytes and writes them to the
 * app-private file ccert.txt, then records certVersion under SP_CERT_VER. The class is a
 * suspending function of CoroutineScope, so it can be handed straight to a coroutine builder, and
 * invoke just delegates to run.
 */
package app.manager

import android.content.Context
import java.io.FileNotFoundException
import java.io.IOException

class CertSaver(private val certContent: String, private val certVersion: Int) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = run()

    // 请求证书内容，解析并加密后写入 ccert.txt，写入成功后记录证书版本
    suspend fun run() {
        val certContentRaw = app.data.GlobalRequestRepository.getInstance().requestCertContent(certContent)
        if (utils.storage.AppContextHolder.debugEnabled) {
            app.util.strings.StringUtils.logInfo("VpsManager ---->  cert: $certContentRaw")
        }
        try {
            val certFormat = app.vpn.profile.CertParser.parseCer(certContentRaw)
            val bytes = certFormat.toByteArray(Charsets.UTF_8)
            val encryptData = com.crypts.CryptsUtils.encryptData(bytes)
            // encrypt and save to ccert.txt by openFileOutput
            val fos = try {
                utils.storage.AppContextHolder.getContext().openFileOutput("ccert.txt", Context.MODE_PRIVATE)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                // A failed open yields null, so the use block is skipped and the stored version
                // stays unchanged.
                null
            }
            fos?.use {
                it.write(encryptData)
                it.flush()
                // The version is saved only after write and flush succeed, so an IOException
                // leaves the previous version recorded.
                utils.storage.PrefsStore.getInstance().openEditor().putInt("SP_CERT_VER", certVersion).apply()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
