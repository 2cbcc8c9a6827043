/*
 * Tests the rating prompt that AppAdManager shows when isRate is set. A low rating asks for
 * feedback, and the trimmed text, cut to 200 characters, is stored in Firebase with the rating.
 * More than 3 stars opens the store. Later resets the action count. Each finished path clears or
 * keeps isRate as checked, hides the prompt and puts an apps list in the box.
 */
package ads

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.*
import app.R
import app.ads.AppAdManager
import app.config.SharedPrefManager
import com.google.firebase.database.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RatingPromptTest {
    /**
     * Both are lazy, so each test builds its own activity and box on first use.
     */
    private val activity by lazy { hostActivity() }
    private val box by lazy { FrameLayout(activity) }
    /**
     * isRate stays true while the prompt is still pending and reads false once a rating has been
     * handled.
     */
    private val rate get() = SharedPrefManager.getInstance().isRate

    private fun prompt(): View {
        SharedPrefManager.getInstance().isRate = true
        AppAdManager(activity, box).show()
        return box.getChildAt(0)
    }

    private fun View.rate(stars: Float) { findViewById<RatingBar>(R.id.ratingBar).rating = stars }

    private fun View.submit(text: String) {
        findViewById<EditText>(R.id.feedback).setText(text)
        findViewById<Button>(R.id.buttonRate).performClick()
    }

    /** The latest feedback under /a/b/f/<package>/<key>. */
    private fun stored(): DataSnapshot {
        var last: DataSnapshot? = null
        // The package name's dots become '*' in the path, since Firebase keys may not contain '.'.
        FirebaseDatabase.getInstance().getReference("/a/b/f/" + activity.packageName.replace(".", "*"))
                .addListenerForSingleValueEvent(object : ValueEventListener {
                    // The last child in key order is taken as the latest stored feedback.
                    override fun onDataChange(snapshot: DataSnapshot) { last = snapshot.children.last() }
                    override fun onCancelled(error: DatabaseError) {}
                })
        waitFor { last != null }
        return last!!
    }

    private fun assertHiddenThenApps(rating: View) {
        assertEquals(View.GONE, rating.visibility)
        // The apps list is expected as the box's second child, after the prompt.
        waitFor { ((box.getChildAt(1) as? RecyclerView)?.adapter?.itemCount ?: 0) > 0 }
    }

    @Test
    fun lowRatingAsksFeedbackRefusesBlankStoresTrimmedTextThenShowsApps() {
        val view = prompt()
        view.rate(2f)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.feedback).visibility)
        // A rating of 2 shows the feedback field and hides Later.
        assertEquals(View.GONE, view.findViewById<View>(R.id.buttonLater).visibility)

        // Whitespace-only text is refused with a toast, and isRate stays true, so the prompt is
        // still pending.
        view.submit("  \n ")
        assertEquals(activity.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast())
        assertTrue(rate)

        view.submit("  More fonts please \n")
        assertFalse(rate)
        assertEquals("More fonts please", stored().child("f").value)
        // The rating is stored as a number, compared here as 2.0.
        assertEquals(2.0, (stored().child("r").value as Number).toDouble(), 0.0)
        assertHiddenThenApps(view)
    }

    @Test
    fun feedbackIsCutTo200Characters() {
        val view = prompt()
        view.rate(1f)
        // One leading space plus 250 x's is trimmed and then cut, leaving exactly 200 x's.
        view.submit(" " + "x".repeat(250))
        assertEquals("x".repeat(200), stored().child("f").value)
    }

    @Test
    fun moreThanThreeStarsOpensStoreThreeOrLessDoesNot() {
        val view = prompt()
        // 3 stars is not enough: nothing starts and the prompt stays pending. 3.5 stars opens the
        // market link.
        view.rate(3f)
        assertNull(nextStarted())
        assertTrue(rate)
        view.rate(3.5f)
        assertEquals("market://details?id=" + activity.packageName, nextStarted().data.toString())
        assertFalse(rate)
        assertHiddenThenApps(view)
    }

    @Test
    fun laterResetsActionCountAndShowsApps() {
        val view = prompt()
        // Later must reset this count to 0 while leaving isRate true, so the prompt can come back.
        SharedPrefManager.getInstance().setActionRateCount(5)
        view.findViewById<View>(R.id.buttonLater).performClick()
        val prefs = activity.getSharedPreferences(activity.packageName + ".sp", Context.MODE_PRIVATE)
        assertEquals(0, prefs.all.filterKeys { it.endsWith("action_rate_count") }.values.single())
        assertTrue(rate)
        assertHiddenThenApps(view)
    }
}
