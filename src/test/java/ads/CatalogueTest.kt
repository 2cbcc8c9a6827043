/*
 * Checks the catalogue queries behind the ads: random picks vary, deleteAll empties the table, and
 * the tap counter in SharedPrefManager is stored apart from the interstitial count.
 */
package ads

import android.content.Context
import app.config.SharedPrefManager
import com.obnorio.base.apps.data.AppDb
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication

/** The catalogue's queries and the tap counter the ads rest on. */
@RunWith(RobolectricTestRunner::class)
class CatalogueTest {

    @Test
    fun randomAppVaries() {
        awaitSeededCatalogue()
        // 40 random draws have to return at least two different ids. The test fails only if every
        // draw returns the same app.
        val ids = inBackground { (1..40).map { dao().getRandom().appId }.toSet() }
        assertTrue(ids.toString(), ids.size > 1)
    }

    @Test
    fun deleteAllEmptiesTheCatalogue() {
        awaitSeededCatalogue()
        try {
            inBackground { dao().deleteAll() }
            assertEquals(0, inBackground { dao().getPage(10) }.size)
        } finally {
            // Reloading in finally brings the catalogue back even when an assertion above fails.
            inBackground { AppDb.loadApps(getApplication()) }
        }
    }

    @Test
    fun tapCountIsKeptApartFromTheInterstitialCount() {
        val prefs = SharedPrefManager.getInstance()
        prefs.countInter = 5
        prefs.incrementTapAdsCount()
        prefs.incrementTapAdsCount()
        // The preferences file is named from the package name plus ".sp". The key is matched by
        // suffix, so any prefix on the stored key name does not matter.
        val stored = getApplication().getSharedPreferences(getApplication().packageName + ".sp", Context.MODE_PRIVATE).all
        assertEquals(2, stored.entries.first { it.key.endsWith("count_tap_ads") }.value)
        assertEquals(5, prefs.countInter)
    }
}
