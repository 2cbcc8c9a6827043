/*
 * Tests SupportActivity, which shows a page of text read from the Firebase database under /s/a/
 * plus the "data" key, with "title" as the toolbar title. When text exists, it is shown without
 * its HTML tags, the progress bar is hidden and a banner is created. When nothing is stored, the
 * progress bar stays, the text stays empty and no banner is made.
 */
package com.obnorio.base.support

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.google.firebase.database.FirebaseDatabase
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** Support page: the page text comes from the content database. */
@RunWith(RobolectricTestRunner::class)
class SupportActivityTest {

    private fun open(data: String) = Robolectric.buildActivity(SupportActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SupportActivity::class.java)
                    .putExtra("data", data).putExtra("title", "Terms")).setup().get()

    @Test
    fun showsStoredTextHidesProgressAndAddsBanner() {
        // The text is written before the activity opens, so the page finds it under key "t". The
        // bold tags must not appear in the shown text.
        FirebaseDatabase.getInstance().getReference("/s/a/t").setValue("<b>Our terms</b>")
        val activity = open("t")
        // Running the main looper delivers the database callback before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Terms", activity.supportActionBar!!.title)
        assertEquals("Our terms", activity.findViewById<TextView>(R.id.textContent).text.toString())
        assertEquals(View.GONE, activity.findViewById<ProgressBar>(R.id.progressBar).visibility)
        // Reflection reads the private adBanner field. It is non-null only after content has
        // loaded.
        val banner = SupportActivity::class.java.getDeclaredField("adBanner").apply { isAccessible = true }
        assertNotNull(banner.get(activity))

        // The home item must finish the activity.
        activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun keepsProgressWhenNothingIsStored() {
        // No value is stored under "missing", so the progress bar stays, the text stays empty and
        // adBanner is never set.
        val activity = open("missing")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.findViewById<ProgressBar>(R.id.progressBar).visibility)
        assertEquals("", activity.findViewById<TextView>(R.id.textContent).text.toString())
        assertNull(SupportActivity::class.java.getDeclaredField("adBanner").apply { isAccessible = true }.get(activity))
    }
}
