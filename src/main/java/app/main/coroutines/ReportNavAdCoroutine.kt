package app.main.coroutines

import app.ad.manager.AdManager
import app.ads.AdManager as BaseAdManager
import com.free.fastvpnpro.ui.activity.ReportActivity
import app.util.strings.StringUtils
import utils.storage.PrefsStore

/**
 * Loads the AD_REPORT ad for [ReportActivity] unless the user is VIP.
 */
class ReportNavAdCoroutine(private val reportActivity: ReportActivity) {

    suspend fun run() {
        // VIP users get no report ad.
        val isVIP = StringUtils.getNonNullBoolean(PrefsStore.getInstance().prefs, "SP_IS_VIP", false)
        // A missing SP_IS_VIP value reads as false, so the ad still loads.
        if (isVIP) return

        // Hand the activity to the ad manager, then load the report ad.
        val adManager = AdManager.instance
        BaseAdManager.finishListener = reportActivity
        // The readiness result is discarded; only the load matters here.
        adManager.isAdReady("AD_REPORT")
    }
}
