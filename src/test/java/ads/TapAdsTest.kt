/*
 * Tests TapAdsController's interstitial screen, TapAdsInter. Once the controller is ready, the
 * first show opens nothing and the second starts the screen with the app id in "data". The screen
 * shows that app's name, description and cover art, counts an impression, and on a tap opens the
 * store, counts the click, dismisses and finishes. Only the most recently shown screen reports
 * dismissal back to the controller.
 */
package ads

import ads.banner.TapAdsController
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.*
import app.ads.sdk.R
import app.listeners.AdCallbacks
import com.obnorio.base.apps.controller.TapAdsInter
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TapAdsTest {
    /**
     * Callback counters, fresh for each test instance.
     */
    private var shown = 0
    private var dismissed = 0

    private fun loadedController(): TapAdsController {
        val controller = TapAdsController(hostActivity())
        controller.callbacks = object : AdCallbacks() {
            override fun onShown() { shown++ }
            override fun onDismissed() { dismissed++ }
        }
        controller.load()
        // ready turns true once loading has finished. Calling show earlier is not what these tests
        // cover.
        waitFor { controller.ready }
        return controller
    }

    /** Calls show() twice: only the second opens the screen; returns the screen's intent. */
    private fun showTwice(controller: TapAdsController): Intent {
        // The first show must start nothing.
        controller.show()
        assertNull(nextStarted())
        controller.show()
        return nextStarted()
    }

    @Test
    fun loadedAdOpensOnSecondShowCountsTapAndDismisses() {
        val intent = showTwice(loadedController())
        assertEquals(1, shown)
        assertEquals(TapAdsInter::class.java.name, intent.component!!.className)
        // The screen receives the catalogue app id in "data". The record read before setup is the
        // baseline for the counters.
        val id = intent.getStringExtra("data")!!
        val before = app(id)
        val screen = Robolectric.buildActivity(TapAdsInter::class.java, intent).setup().get()
        waitFor { screen.findViewById<TextView>(R.id.textName).text == before.name }
        assertEquals(before.description, screen.findViewById<TextView>(R.id.textDesc).text)
        assertNotNull(screen.findViewById<ImageView>(R.id.imageCover).drawable)
        // A non-null drawable can still be the placeholder colour, so the test waits for a
        // BitmapDrawable.
        waitFor { screen.findViewById<ImageView>(R.id.imageCover).drawable is BitmapDrawable } // the art, not the placeholder colour
        assertNull(screen.supportActionBar)
        // A change in the downloads count is what marks the impression.
        waitFor { app(id).downloads != before.downloads } // impression

        // A tap on the screen opens the store page for the app, adds one click, calls onDismissed
        // once and finishes the screen.
        screen.findViewById<View>(R.id.layoutInter).performClick()
        assertTrue(nextStarted().data.toString().contains("id=" + before.uri))
        waitFor { app(id).clicks == (before.clicks ?: 0) + 1 }
        waitFor { dismissed == 1 }
        assertTrue(screen.isFinishing)
    }

    @Test
    fun dismissOfAnEarlierScreenDoesNotReachTheController() {
        val controller = loadedController()
        val first = showTwice(controller)
        val second = showTwice(controller)
        // Backing out of the first screen must not reach the controller, because a newer screen
        // has been shown since.
        Robolectric.buildActivity(TapAdsInter::class.java, first).setup().get().onBackPressed()
        waitFor { true }
        assertEquals(0, dismissed)
        val screen = Robolectric.buildActivity(TapAdsInter::class.java, second).setup().get()
        screen.onBackPressed()
        waitFor { dismissed == 1 }
        assertTrue(screen.isFinishing)
    }
}
