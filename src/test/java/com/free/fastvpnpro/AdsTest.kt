/*
 * Drives the ad flows through real screens: the splash's full-screen ad, the home screen's small
 * card, no ads for a VIP user, and the native-ad click limit. The companion's helpers read the
 * small card's headline, wait for the full-screen ad screen to start and fill in, run suspend
 * calls of the app on an IO coroutine, and put a location's ad into the pending pool. setUp resets
 * prefs, both ad pools, the load states and the click counters, then applies the server's global
 * config before any screen opens. Every test therefore starts from the same ad config with no ads
 * loaded.
 */
package com.free.fastvpnpro

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ad.manager.AdManager
import app.ads.AdManager as Pools
import app.data.GlobalRequestRepository
import app.manager.GlobalConfigManager
import com.free.fastvpnpro.ui.activity.BillingGuideActivity
import com.free.fastvpnpro.ui.activity.FullScreenAdActivity
import com.free.fastvpnpro.ui.activity.MainActivity
import com.free.fastvpnpro.ui.activity.SplashActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import utils.storage.PrefsStore

/** The ad jobs as a user meets them, against the stand-in server's ad config. */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class, kotlinx.coroutines.ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    companion object {
        @BeforeClass @JvmStatic fun server() {
            TestSupport.server()
        }

        /** The headline of the small card shown in the screen's ad frame, or null. */
        fun card(screen: Activity): String? {
            val frame = screen.findViewById<ViewGroup>(R.id.adSmallFrameLy)
            // A hidden frame counts as no card even if its views still hold an older headline, so
            // tests can assert null.
            if (frame.visibility != View.VISIBLE) return null
            return frame.findViewById<TextView>(R.id.mSmallHeadline)?.text?.toString()
        }

        fun <T : Activity> open(type: Class<T>): T = TestSupport.open(type, null).get()

        fun fullScreenAd(screen: Activity): FullScreenAdActivity {
            val ad = TestSupport.next(screen, 3000) as FullScreenAdActivity
            // The await result is ignored here; if the headline never fills, the caller's
            // assertEquals fails on null instead.
            TestSupport.await({ headline(ad) != null }, 1000)
            return ad
        }

        fun headline(ad: FullScreenAdActivity) = ad.findViewById<TextView>(R.id.mFullHeadline)?.text?.toString()

        /** Runs a call of the app off the main thread (its loads come back to it) and returns its result. */
        fun <T> off(call: suspend () -> T): T {
            // The call runs on an IO coroutine so the main looper stays free to deliver the loads
            // that come back to it; getCompleted is only reached after completion is asserted,
            // since it throws on an unfinished Deferred.
            val result = GlobalScope.async(Dispatchers.IO) { call() }
            assertTrue(TestSupport.await({ result.isCompleted }, 3000))
            return result.getCompleted()
        }

        /** Loads the location's full-screen ad into the pool, as the splash does for later. */
        fun load(location: String) {
            off { AdManager.getInstance().load(location) }
            // Loading is done only once the pending pool holds an entry for this location.
            assertTrue(TestSupport.await({ Pools.pendingAds.any { it.adLocation == location } }, 3000))
        }
    }

    @Before fun setUp() {
        TestSupport.freshPrefs()
        PrefsStore.getInstance().openEditor().putBoolean("SP_IS_AGREE_PRIVACY_POLICY", true).apply()
        // These pools and counters are shared objects, so each test clears them to avoid starting
        // with another test's ads or clicks.
        Pools.pendingAds.clear()
        Pools.loadedAds.clear()
        AdManager.loadStates.clear()
        Pools.navClickCount = 0
        Pools.navClickAllowed = true
        // The stand-in server's config, taken as the app takes it when it arrives.
        runBlocking {
            // runBlocking waits for the config request and its handling, so screens opened
            // afterwards read the new config.
            GlobalConfigManager.getInstance().dealConfigData(GlobalRequestRepository.getInstance().makeGlobalCfgRequest())
        }
    }

    @Test fun splashAdShowsFullScreenAndItsCloseGoesOn() {
        val splash = open(SplashActivity::class.java)
        val ad = fullScreenAd(splash)
        assertEquals("stand-in-start-nav", headline(ad))
        // The skip button closes the ad and moves on to the billing guide, finishing the ad
        // screen.
        ad.findViewById<ImageView>(R.id.mFullSkip).performClick()
        assertEquals(BillingGuideActivity::class.java, TestSupport.next(ad, 1000)!!.javaClass)
        assertTrue(ad.isFinishing)
    }

    @Test fun mainScreenShowsItsSmallCard() {
        val main = open(MainActivity::class.java)
        assertTrue(TestSupport.await({ card(main) == "stand-in-home-nav" }, 3000))
    }

    @Test fun vipUserSeesNoAd() {
        PrefsStore.getInstance().openEditor().putBoolean("SP_IS_VIP", true).apply()
        // An AD_START ad sits ready in the pool, yet the VIP splash goes straight to the guide
        // without showing it.
        load("AD_START")
        val splash = open(SplashActivity::class.java)
        assertEquals(BillingGuideActivity::class.java, TestSupport.next(splash, 10000)!!.javaClass)
        val main = open(MainActivity::class.java)
        // Waiting on false just lets 1000 ms pass so a late card load would have arrived before
        // the check.
        TestSupport.await({ false }, 1000)
        assertNull(card(main))
    }

    @Test fun clickLimitStopsNativeAdsPastIt() {
        val controller = TestSupport.open(MainActivity::class.java, null)
        val main = controller.get()
        assertTrue(TestSupport.await({ card(main) != null }, 3000))
        // Three clicks on the card's headline reach the limit, which turns navClickAllowed off.
        repeat(3) { main.findViewById<TextView>(R.id.mSmallHeadline).performClick() }
        assertFalse(Pools.navClickAllowed)
        // Leaving the screen takes the shown card out and loads another; back, none is shown.
        controller.pause()
        // Pausing drops the shown card and starts a new AD_HOME load; this waits until an ad is
        // loaded and that location's load state reads false.
        assertTrue(TestSupport.await({ Pools.loadedAds.isNotEmpty() && AdManager.loadStates["AD_HOME"] == false }, 3000))
        controller.resume()
        // Lets 500 ms pass so a card that would still be shown has time to appear.
        TestSupport.await({ false }, 500)
        assertNull(card(main))
    }
}
