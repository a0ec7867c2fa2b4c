/*
 * Drives the ad manager under Robolectric through its static pools, which persist across tests in
 * one JVM. setUp empties the pending and loaded pools and the per-location load states, and
 * installs listeners that record each ready entry and count resets, so every test starts from the
 * same state. Each test either feeds a config through GlobalConfigManager.dealAdConfig or sets
 * slots directly, then calls isAdReady, showExtra or load inside off and polls with
 * TestSupport.await for the asynchronous result. The assertions pin source ordering, the
 * close-size rule, the waterfall past failing sources, expiry filtering and the interstitial's
 * reload after close.
 */
package app.ad.manager

import ad.callback.LoadResultListener
import ad.callback.ReadyListener
import ad.callback.ResetListener
import app.ads.AdManager as Pools
import app.ads.AdSlot
import app.manager.GlobalConfigManager
import com.common.library_base.bean.AdCfg
import com.common.library_base.bean.AdSource
import com.common.library_base.bean.ConfigBean
import com.free.fastvpnpro.AdsTest.Companion.off
import com.free.fastvpnpro.TestSupport
import com.google.android.gms.ads.InterstitialAd
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import utils.storage.PrefsStore

/** The rules the ad jobs rest on: config to pools, the waterfall, expiry, the interstitial's reload. */
@RunWith(RobolectricTestRunner::class)
class AdRulesTest {
    companion object {
        @BeforeClass @JvmStatic fun server() {
            TestSupport.server()
        }
    }

    /**
     * Holds every entry the ready listener reports, in order; tests expect exactly one.
     */
    private val ready = ArrayList<AdSlot.AdEntry>()
    private var resets = 0

    /**
     * An empty or null id makes a source that fails to load, which the waterfall test puts ahead
     * of a working one.
     */
    private fun entry(kind: String, id: String?, weight: Int, location: String) =
        AdSlot.AdEntry(kind, id, "admob", weight, 30, location)

    /**
     * One slot per distinct location, each keeping its entries in argument order; slots() with no
     * arguments leaves an empty config.
     */
    private fun slots(vararg entries: AdSlot.AdEntry) {
        AdManager.adConfigList = entries.groupBy { it.adLocation }.map { (location, list) ->
            AdSlot().apply { slotName = location; this.entries = list }
        }
    }

    /**
     * Prefs, both pools and the load states are static, so they are cleared here or a previous
     * test's ads would be served.
     */
    @Before fun setUp() {
        TestSupport.freshPrefs()
        Pools.pendingAds.clear()
        Pools.loadedAds.clear()
        AdManager.loadStates.clear()
        Pools.navClickAllowed = true
        Pools.readyListener = object : ReadyListener {
            override fun onReady(adInfo: AdSlot.AdEntry) { ready += adInfo }
        }
        Pools.resetListener = object : ResetListener {
            override fun onReset() { resets++ }
        }
    }

    @Test fun configBecomesLocationsSortedByWeightWithTheClickLimit() {
        // The fifth field orders sources, highest first, so 3, 2, 1 gives b, c, a; the fourth
        // becomes the close size, with 40 kept and both null and 20 turned into 30.
        val sources = listOf(AdSource("int", "a", "admob", 20, 1), AdSource("nav", "b", "admob", 40, 3), AdSource("nav", "c", "admob", null, 2))
        // AD_START's extra fields come back through prefs (animation time 4, start status true);
        // AD_HOME, given only a name, comes out disabled.
        val start = AdCfg("AD_START", sources, true, false, 4)
        runBlocking { GlobalConfigManager.getInstance().dealAdConfig(ConfigBean(adCfgs = listOf(start, AdCfg("AD_HOME")), nativeAdClickLimit = 2)) }
        // Destructuring relies on the slots keeping config order, AD_START first.
        val (startSlot, homeSlot) = AdManager.adConfigList!!
        assertEquals(listOf("b", "c", "a"), startSlot.entries.map { it.placeId })
        // The close button's size: 25 to 50 kept, missing or outside it 30.
        assertEquals(listOf(40, 30, 30), startSlot.entries.map { it.closeSize })
        assertFalse(homeSlot.enabled)
        assertEquals(4, PrefsStore.getInstance().prefs.getInt("SP_SPLASH_ANIM_TIME", 0))
        assertTrue(PrefsStore.getInstance().prefs.getBoolean("SP_AD_START_STATUS", false))
        assertTrue(Pools.navClickLimitEnabled)
        assertEquals(2, Pools.maxNavClicks)
        // A click limit of 0 turns the limit off rather than allowing zero clicks.
        runBlocking { GlobalConfigManager.getInstance().dealAdConfig(ConfigBean(adCfgs = listOf(start), nativeAdClickLimit = 0)) }
        assertFalse(Pools.navClickLimitEnabled)
    }

    @Test fun aFailedLoadMovesToTheNextSource() {
        val good = entry("nav", "stand-in-nav", 1, "AD_START")
        // Weights 3, 2, 1 put the empty-id and null-id sources ahead of good; the AD_HOME entry
        // shows one location never borrows another's sources.
        slots(entry("int", "", 3, "AD_START"), entry("nav", null, 2, "AD_START"), good, entry("nav", "", 1, "AD_HOME"))
        // False at once since nothing is loaded yet; the call itself starts the load the await
        // below waits on.
        assertFalse(off { AdManager.getInstance().isAdReady("AD_START") })
        assertTrue(TestSupport.await({ ready.isNotEmpty() }, 3000))
        assertSame(good, ready.single())
        // Only the source that loaded lands in the pool; the failed ones leave nothing behind.
        assertEquals(listOf(good), Pools.pendingAds.toList())
        // The splash hears of the failed interstitial, to go on sooner.
        assertEquals(1, resets)
        // When every source fails, the location is no longer loading: a later ask loads again.
        off { AdManager.getInstance().isAdReady("AD_HOME") }
        // The state flips to false rather than staying true, which is what lets the next ask start
        // a new load.
        assertTrue(TestSupport.await({ AdManager.loadStates["AD_HOME"] == false }, 3000))
        assertTrue(Pools.loadedAds.isEmpty())
    }

    @Test fun expiredAdsAreNotServed() {
        slots()
        val now = System.currentTimeMillis()
        // Expiry is measured against the current time: one millisecond past is stale, a minute
        // ahead is fresh; stale has the higher weight, so it would come first on weight alone.
        val stale = entry("nav", "old", 2, "AD_CONNECT").apply { expiresAt = now - 1 }
        val fresh = entry("nav", "new", 1, "AD_CONNECT").apply { expiresAt = now + 60_000 }
        Pools.pendingAds += listOf(stale, fresh)
        // True because a fresh ad is already pooled, and the stale one is dropped from the pool.
        assertTrue(off { AdManager.getInstance().isAdReady("AD_CONNECT") })
        assertTrue(TestSupport.await({ ready.isNotEmpty() }, 1000))
        assertSame(fresh, ready.single())
        assertEquals(listOf(fresh), Pools.pendingAds.toList())
        // Nor as the extra ad on Back, nor as a small card.
        Pools.pendingAds.clear()
        Pools.pendingAds += stale
        // Turns the extra-ad setting on so showExtra's answer depends only on the pool, which now
        // holds just the stale entry.
        PrefsStore.getInstance().openEditor().putBoolean("SP_CONFIG_EXTRA_SHOW_AD", true).apply()
        var extra: Pair<Boolean, AdSlot.AdEntry?>? = null
        off { AdManager.getInstance().showExtra(object : LoadResultListener {
            override fun onLoadResult(proceed: Boolean, entry: AdSlot.AdEntry?) { extra = proceed to entry }
        }) }
        // proceed false and no entry: an expired ad counts as no ad.
        assertEquals(false to null, extra)
        // The same stale object, moved to AD_HOME in the loaded pool, checks the small-card path,
        // where it is removed and the answer is false.
        Pools.loadedAds += stale.also { it.adLocation = "AD_HOME" }
        assertFalse(off { AdManager.getInstance().isAdReady("AD_HOME") })
        assertTrue(Pools.loadedAds.isEmpty())
    }

    @Test fun aClosedInterstitialLeavesThePoolAndItsLocationLoadsAgain() {
        slots(entry("int", "stand-in-int", 1, "AD_CONNECT"))
        off { AdManager.getInstance().load("AD_CONNECT") }
        assertTrue(TestSupport.await({ Pools.pendingAds.isNotEmpty() }, 3000))
        val shown = Pools.pendingAds.single().payload as InterstitialAd
        shown.show()
        // Calls the ad's own listener, as the SDK does when the user closes it.
        shown.adListener.onAdClosed()
        // A different interstitial object proves the closed one left the pool and its location
        // loaded again.
        assertTrue(TestSupport.await({ Pools.pendingAds.singleOrNull()?.payload.let { it != null && it !== shown } }, 3000))
        assertTrue((Pools.pendingAds.single().payload as InterstitialAd).isLoaded)
        // The reload after a close does not notify the ready listener.
        assertNull(ready.firstOrNull())
    }
}
