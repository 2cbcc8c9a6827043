/*
 * Adds AppStoreFragment to a host activity and waits for at least 3 catalogue rows. It lays the
 * list out by hand, taps the first row, and checks the store link, the stored click count and the
 * top banner's card with its cover.
 */
package ads

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import app.ads.sdk.R
import com.obnorio.base.apps.controller.AppStoreFragment
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStoreFragmentTest {

    @Test
    fun listsCatalogueAndTapOpensStorePageAndCounts() {
        val activity = hostActivity()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, AppStoreFragment()).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.listApps)
        waitFor { (list.adapter?.itemCount ?: 0) >= 3 }
        // Measuring 480 px wide and laying out 2000 px tall makes the list create its rows.
        // Without this, getChildAt(0) would have no view.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 480, 2000)

        val row = list.getChildAt(0)
        val name = row.findViewById<TextView>(R.id.textName).text.toString()
        // Matching on the shown name finds the row's catalogue entry, which supplies the uri and
        // the click count before the tap.
        val entry = inBackground { dao().getPage(10) }.first { it.name == name }
        row.performClick()
        assertEquals("https://play.google.com/store/apps/details?id=" + entry.uri,
                nextStarted().data.toString().substringBefore("&referrer"))
        // A null click count counts as 0. The count is polled because it is written in the
        // background.
        waitFor { app(entry.appId).clicks == (entry.clicks ?: 0) + 1 }

        // the native banner on top shows a catalogue card with its cover
        val adTop = activity.findViewById<View>(R.id.adTop)
        waitFor { adTop.findViewById<View>(R.id.imageCover) != null }
        assertTrue(adTop.findViewById<TextView>(R.id.textName).text.isNotEmpty())
    }
}
