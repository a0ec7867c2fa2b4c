/*
 * Finds the first selected country that holds a selected server and loads that country's flag
 * image from assets. It then sets the notification app name from that server, and on the main
 * thread shows the flag and passes the server and its ping to the view model. Only the first match
 * is applied.
 */
package app.main.coroutines

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.vpn.notification.VpnNotificationFactory
import com.common.library_base.bean.VpsProxyBean
import com.common.library_base.bean.VpsProxyFakeBean
import com.common.library_base.widget.RadiusImageView
import com.free.fastvpnpro.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.InputStream

/**
 * 初始化配置：显示第一个选中节点的国旗图片
 */
class InitConfigCoroutine(
    private val observer: MainListObserver,
    private val jaldeNex: MutableList<VpsProxyFakeBean?>
) {
    suspend fun run(coroutineScope: CoroutineScope) {
        for (bean in jaldeNex) {
            // jaldeNex must hold no null entries, since !! throws on one.
            if (!bean!!.isSelect) {
                continue
            }

            // A selected country with no selected server is passed over, and the search goes on to
            // the next country.
            for (vpsProxyBean in bean.serverList) {
                if (vpsProxyBean.isSelect) {
                    val activity = observer.activity
                    val itemCountryName = bean.country

                    var bitmap: Bitmap?
                    try {
                        // A null or empty country name falls back to DEFAULT.webp; a country "US"
                        // would open "US.webp".
                        val inputStream: InputStream? = if (itemCountryName == null || itemCountryName.isEmpty()) {
                            activity.assets.open("DEFAULT.webp")
                        } else {
                            activity.assets.open("$itemCountryName.webp")
                        }
                        // use closes the asset stream once decoding finishes, even if decoding
                        // throws.
                        bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        bitmap = null
                    }

                    VpnNotificationFactory.appName = vpsProxyBean.server?.alisa_name

                    // Asset decoding runs on the caller's dispatcher; only the view and view model
                    // update is moved to Main.
                    withContext(Dispatchers.Main) {
                        FlagImageCoroutine(observer,vpsProxyBean,bitmap).run(coroutineScope)
                    }
                    // Returning exits both loops, so later selected entries are ignored.
                    return
                }
            }
        }
    }

    /**
     * Applies the decoded flag to the home view and sends the chosen server and ping to the view
     * model; it must run on the main thread.
     */
    class FlagImageCoroutine(private val observer: MainListObserver,val bean:VpsProxyBean,val bitmap:Bitmap?){
        suspend fun run(coroutineScope: CoroutineScope) {
            val mHomeFlag = observer.activity.findViewById<RadiusImageView>(R.id.mHomeFlag)
            mHomeFlag.setImageBitmap(bitmap)
            val viewModel = observer.activity.viewModel

            val server = bean.server
            val ping = bean.ping

            viewModel.setVpnConnectData(server, ping)

        }

    }
}
