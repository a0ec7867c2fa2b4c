/*
 * Skips all ad work for VIP users; for others it sets this activity as the ad finish listener and
 * checks whether the AD_REPORT ad is ready.
 */
package app.main.coroutines

import android.util.Log
import app.ads.AdManager as BaseAdManager
import app.ad.manager.AdManager
import com.free.fastvpnpro.ui.activity.LocationActivity
import utils.storage.AppContextHolder
import utils.storage.PrefsStore

suspend fun LocationActivity.smallAdCoroutine() {
    // A missing flag counts as non-VIP.
    val isVip = PrefsStore.getInstance().prefs.getBoolean("SP_IS_VIP", false)
    val msg = "BaseAdManager >>>>>>>  is VIP $isVip"
    if (AppContextHolder.debugEnabled) Log.i("LogUtils", msg)
    if (isVip) return

    val adManager = AdManager.getInstance()
    // 广告使用当前页面
    BaseAdManager.finishListener = this
    adManager.isAdReady("AD_REPORT")
}
