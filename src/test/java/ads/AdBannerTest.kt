/*
 * Robolectric tests for AdBanner with no live ads. The first test reports no network and checks
 * the medium catalogue card, the store link, and a re-show after detach. The second installs every
 * catalogue package, gives the banner an ad unit, and expects a card with a cover whose button
 * reads Open.
 */
package ads

import ads.banner.AdBanner
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.view.View
import android.widget.*
import app.lib.ads.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdBannerTest {

    @Test
    fun offlineBannerShowsCatalogueCardOpensStoreAndRedrawsAfterDetach() {
        val activity = hostActivity()
        // A null active network makes the device look offline to the banner.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val box = FrameLayout(activity)
        val banner = AdBanner(activity, 20, box)
        banner.updateState()
        waitFor { box.findViewById<View>(R.id.layoutAd) != null }
        val name = box.findViewById<TextView>(R.id.textName).text.toString()
        // The medium card has no cover view, unlike the card in the second test.
        assertNull(box.findViewById<View>(R.id.imageCover)) // medium card: no cover

        box.findViewById<View>(R.id.layoutAd).performClick()
        assertTrue(nextStarted().data.toString().startsWith("https://play.google.com/store/apps/details?id="))

        banner.detach()
        assertEquals(0, box.childCount)
        val newBox = FrameLayout(activity)
        // Showing into a fresh box must bring back the same app name. It must not draw a new pick
        // from the catalogue.
        banner.show(newBox, activity)
        assertEquals(name, newBox.findViewById<TextView>(R.id.textName).text.toString())

        banner.updateState()
        banner.destroy()
        newBox.removeAllViews()
        // The sleep gives pending background work time to finish. waitFor { true } then drains the
        // main looper once, so any late callback would already have added a child.
        Thread.sleep(300)
        waitFor { true }
        assertEquals(0, newBox.childCount) // no late callback after destroy
    }

    @Test
    fun failedNetworkBannerFallsBackToCardWithOpenForInstalledApp() {
        val activity = hostActivity()
        // Installing every package among the first 10 catalogue entries means whichever app the
        // card picks counts as installed.
        for (uri in inBackground { dao().getPage(10) }.map { it.uri }) {
            shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = uri })
        }
        val box = FrameLayout(activity)
        // An ad unit at page 0 makes the banner try a network ad first. The test expects it to end
        // on a catalogue card with a cover.
        AdBanner(activity, 30, box).apply { adUnitIds.put(0, "unit") }.updateState()
        waitFor { box.findViewById<View>(R.id.imageCover) != null }
        assertEquals(activity.getString(R.string.open), box.findViewById<Button>(R.id.buttonAction).text)
    }
}
