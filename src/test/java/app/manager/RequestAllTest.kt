/*
 * Runs App.requestAll and GlobalConfigManager's config jobs against the local test server, then
 * checks what lands in prefs, cconf.txt, the connect modes and the managers' LiveData. settle
 * first waits for the request burst fired at App start, then clears the static config, the modes,
 * prefs and the saved file, so a test's own call is the only writer. Fallback paths are reached by
 * failing a host on the shared server, and each test that fails a host restores it in finally so
 * the rest of the class still reaches it.
 */
package app.manager

import android.os.Looper
import com.free.fastvpnpro.App
import com.free.fastvpnpro.TestSupport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import utils.storage.PrefsStore
import java.io.File
import java.time.Duration

/** App.requestAll's jobs against the stand-in server, as App.onCreate starts them. */
@RunWith(RobolectricTestRunner::class)
class RequestAllTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestSupport.server() }
    }

    /**
     * Getters, not fields, so each read sees the current application and prefs instance.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App
    private val cconf get() = File(app.filesDir, "cconf.txt")
    private val prefs get() = PrefsStore.getInstance().prefs
    /**
     * -1 means nothing stored; tests tell the source apart by it: 120 from the server or
     * cconf.txt, 400 from the asset.
     */
    private fun limitTime() = prefs.getInt("SP_VPN_LIMIT_TIME", -1)

    @Before fun settle() {
        TestSupport.freshPrefs()
        // App.onCreate has just fired requestAll: let it end.
        TestSupport.startupEnded()
        // Both the in-memory config and the stored values are cleared so a test sees only what its
        // own call stores.
        GlobalConfigManager.config = null
        GlobalConfigManager.getInstance().connectModes.clear()
        PrefsStore.getInstance().openEditor().clear().commit()
        cconf.delete()
    }

    @Test fun startStoresServerConfig() {
        app.requestAll()
        val modes = GlobalConfigManager.getInstance().connectModes
        // The limits, then the update info, then the connect modes are stored.
        assertTrue(TestSupport.await({ cconf.exists() && modes.size == 2 && modes.getOrNull(0)?.configs?.getOrNull(1)?.port == 443 }, 20000))
        assertEquals(120, limitTime())
        assertEquals(20480, prefs.getInt("SP_VPN_LIMIT_EVERY_DAY", 0))
        assertEquals("US,GB", prefs.getString("SP_CONFIG_PRIORITY_REGION", ""))
        assertEquals(100, prefs.getInt("SP_UPDATE_VERSION", 0))
        assertEquals("Update available", prefs.getString("SP_UPDATE_TITLE", ""))
        assertEquals(listOf(1, 2), modes.map { it.mode })
    }

    @Test fun serverDownUsesSavedConfigThenAsset() {
        val manager = GlobalConfigManager.getInstance()
        manager.requestGlobalConfig()
        // This successful request writes the cconf.txt that the failing-server step then reads.
        assertTrue(TestSupport.await({ cconf.exists() }, 20000))
        TestSupport.server().failHost("api.example")
        try {
            GlobalConfigManager.config = null
            PrefsStore.getInstance().openEditor().clear().commit()
            manager.requestGlobalConfig()
            // With the host failing and prefs empty, 120 can only come from the saved cconf.txt.
            assertTrue("cconf.txt", TestSupport.await({ limitTime() == 120 }, 20000))
            assertTrue(cconf.delete())
            PrefsStore.getInstance().openEditor().clear().commit()
            manager.requestGlobalConfig()
            // With no saved file either, 400 comes from the bundled asset, which fills prefs while
            // the in-memory config stays null.
            assertTrue("asset config", TestSupport.await({ limitTime() == 400 }, 20000))
            assertEquals(null, GlobalConfigManager.config)
        } finally {
            TestSupport.server().restoreHost("api.example")
        }
    }

    @Test fun configLoopRequestsAgainAfterInterval() {
        // Counts logged requests for the config path; each log entry is host, a space, then the
        // path.
        val conf = { TestSupport.server().received().count { it.startsWith("api.example /fast/doc/conf") } }
        val before = conf()
        // Runs on the Main dispatcher so idleFor on the paused main looper drives the loop's
        // delay: with interval 5, no request after 4 minutes, one after 5.
        val loop = GlobalScope.launch(Dispatchers.Main) {
            ConfigTaskLoop(GlobalConfigManager.getInstance(), com.common.library_base.bean.ConfigBean(interval = 5)).run()
        }
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4))
            // A short await that must come back false, showing nothing was sent early.
            assertFalse(TestSupport.await({ conf() > before }, 500))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
            assertTrue(TestSupport.await({ conf() > before && limitTime() == 120 }, 20000))
        } finally {
            // Cancelled so the loop does not run on into later tests.
            loop.cancel()
        }
    }

    @Test fun startLoadsServerList() {
        val vps = VpsManager.getInstance()
        // Cleared so the await sees what this call posts, not a value left from start-up.
        vps.groupsLiveData.value = null
        app.requestAll()
        assertTrue(TestSupport.await({ vps.groupsLiveData.value?.isNotEmpty() == true }, 20000))
        assertTrue(vps.groupsLiveData.value!!.any { it.groupName == "United States" })
    }

    @Test fun startFindsLocation() {
        val common = CommonManager.getInstance()
        common.ipLiveData.value = null
        // Set true first so the await proves the lookup result overwrote it.
        PrefsStore.getInstance().openEditor().putBoolean("SP_LOCATION_IS_CN", true).commit()
        app.requestAll()
        assertTrue(TestSupport.await({ common.ipLiveData.value != null }, 20000))
        assertEquals("US", common.ipLiveData.value!!.country)
        assertTrue(TestSupport.await({ !prefs.getBoolean("SP_LOCATION_IS_CN", true) }, 20000))
    }

    @Test fun locationDownTakesFlagFromLocale() {
        // A Chinese-China locale with the lookup host down: the flag then comes from the locale
        // and no IP info is posted.
        RuntimeEnvironment.setQualifiers("zh-rCN")
        val common = CommonManager.getInstance()
        common.ipLiveData.value = null
        TestSupport.server().failHost("geo.example")
        try {
            app.requestAll()
            assertTrue(TestSupport.await({ prefs.getBoolean("SP_LOCATION_IS_CN", false) }, 20000))
            assertEquals(null, common.ipLiveData.value)
        } finally {
            TestSupport.server().restoreHost("geo.example")
        }
    }

    @Test fun startSavesAppFilterList() {
        val filter = app.getSharedPreferences("app_filter", 0)
        // Cleared so contains proves this call stored the list.
        filter.edit().clear().commit()
        app.requestAll()
        assertTrue(TestSupport.await({ filter.contains("app_black_list") }, 20000))
        assertEquals(setOf("com.android.vending", "com.google.android.gms", "com.example.bank"),
            filter.getStringSet("app_black_list", null))
    }
}
