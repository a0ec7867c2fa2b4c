package app.viewmodel

import com.free.fastvpnpro.TestSupport
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import utils.storage.PrefsStore
import utils.storage.TimeUtils

/** The update offer's rule: a newer version only; type 1 every time, type 0 once a day. */
@RunWith(RobolectricTestRunner::class)
class CheckUpdateCoroutineTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestSupport.server() }
    }

    @Before fun prefs() = TestSupport.freshPrefs()

    private fun offered() = CheckUpdateCoroutine(null).invokeSuspend(Unit) as Boolean
    private fun edit() = PrefsStore.getInstance().openEditor()
    private fun update(version: Int, type: Int) = edit().putInt("SP_UPDATE_VERSION", version).putInt("SP_UPDATE_TYPE", type).commit()

    @Test fun normalUpdateOnceADayForcedEveryTime() {
        update(100, 0)
        assertTrue(offered())
        assertFalse(offered())
        // The update dialog stamps the time it showed: a stamp before today offers it again.
        edit().putLong("SP_IS_NORMAL_UPDATE_TIME", TimeUtils.startOfDayMillis() - 1).commit()
        assertTrue(offered())
        edit().putLong("SP_IS_NORMAL_UPDATE_TIME", System.currentTimeMillis()).commit()
        assertFalse(offered())
        update(100, 1)
        assertTrue(offered())
        assertTrue(offered())
    }

    @Test fun noOfferForTheInstalledVersion() {
        update(1, 1)
        assertFalse(offered())
    }
}
