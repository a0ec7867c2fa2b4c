package app.main.coroutines

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.TextView
import com.common.library_base.bean.VpsProxyBean
import com.common.library_base.bean.VpsProxyFakeBean
import com.free.fastvpnpro.R
import com.free.fastvpnpro.ui.activity.ReportActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.InputStream

/**
 * Renders the flag, country name, and area name for the currently selected
 * VPN server inside [ReportActivity].
 */
class ReportFlagCoroutine(
    private val reportActivity: ReportActivity,
    private val list: List<VpsProxyFakeBean>
) {

    /**
     * Does nothing when no group, or no server within a selected group, is selected.
     */
    suspend fun run() {
        // Use the first selected server inside the first selected group that has one.
        for (vpsProxyFakeBean in list) {
            if (!vpsProxyFakeBean.isSelect) continue
            for (vpsProxyBean in vpsProxyFakeBean.serverList) {
                if (!vpsProxyBean.isSelect) continue

                val country = vpsProxyFakeBean.country

                // A flag asset that cannot be opened or decoded leaves the bitmap null.
                val flagBitmap : Bitmap? = try {
                    // A null or empty country falls back to DEFAULT.webp; otherwise a country of
                    // "DE" opens DE.webp.
                    val flagInputStream: InputStream = if (country.isNullOrEmpty()
                    ) reportActivity.assets.open("DEFAULT.webp")
                    else reportActivity.assets.open("$country.webp")
                    // decodeStream returns null for data it cannot decode, which also leaves the
                    // flag empty.
                    flagInputStream.use { BitmapFactory.decodeStream(it) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }

                // Switch to Main before touching View references — ImageView and
                // TextView updates must not run on a background thread.
                withContext (Dispatchers.Main.immediate) {
                    reportActivity.findViewById<ImageView>(R.id.mFlag).setImageBitmap(flagBitmap)
                    // A null server sets both texts to null, which clears them rather than keeping
                    // earlier names.
                    reportActivity.findViewById<TextView>(R.id.mCountry).text = vpsProxyBean.server?.country_name
                    reportActivity.findViewById<TextView>(R.id.mArea).text = vpsProxyBean.server?.alisa_name
                }

                // Only the first match is shown.
                return
            }
        }
    }
}
