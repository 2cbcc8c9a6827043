package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.support.v4.content.FileProvider
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import ads.hostActivity
import ads.nextStarted
import ads.waitFor
import app.config.SharedPrefManager
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.utils.MediaUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SaveImageActivityTest {

    /**
     * Robolectric's application for the running test; installed() registers fake apps in its
     * package manager.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** FileProvider keeps the roots of the first test's temporary folders in a static cache. */
    @Before
    fun forgetFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /** A picture saved where the editor saves it. */
    private fun savedPicture(): File {
        // createImageFile returns a nullable File; !! fails the test at once if no file could be
        // made.
        val file = MediaUtils.createImageFile(app, app.getString(R.string.app_name))!!
        // The 40-pixel width is read back later as the drawable's intrinsic width; `use` closes
        // the stream so the file is complete before the activity reads it.
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    /**
     * setup() runs create, start and resume, so views and click listeners exist before the test
     * touches them; the File travels as a Serializable extra.
     */
    private fun start(file: File) =
        Robolectric.buildActivity(SaveImageActivity::class.java, Intent(app, SaveImageActivity::class.java).putExtra("data", file)).setup().get()

    private fun installed(packageName: String) {
        // A PackageInfo with only a package name is enough for lookups by package name to find the
        // app.
        val info = PackageInfo()
        info.packageName = packageName
        shadowOf(app.packageManager).installPackage(info)
    }

    @Test
    fun showsTheSavedPictureAndSharesItToEachApp() {
        val file = savedPicture()
        val activity = start(file)
        // 40 matches the width written by savedPicture, so the image view shows the saved file.
        assertEquals(40, activity.findViewById<ImageView>(R.id.imageSave).drawable.intrinsicWidth)
        val uri = MediaUtils.getUriForFile(activity, file)
        assertEquals("content", uri.scheme)

        // nextStartedActivity removes the intent it returns, so each call sees only what this
        // click started, or null if nothing was started.
        fun sharedTo(button: Int): Intent {
            activity.findViewById<View>(button).performClick()
            return shadowOf(activity).nextStartedActivity
        }
        var sent = sharedTo(R.id.whatsapp)
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("com.whatsapp", sent.`package`)
        assertEquals(uri, sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        // Facebook Lite takes the share while Facebook is not installed.
        assertEquals("com.facebook.lite", sharedTo(R.id.facebook).`package`)
        // Once the full app is registered, the same button targets it instead of the lite package.
        installed("com.facebook.katana")
        sent = sharedTo(R.id.facebook)
        assertEquals("com.facebook.katana", sent.`package`)
        assertEquals(uri, sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        // The last button wraps an ACTION_SEND in a chooser, so the stream is read from the inner
        // intent under EXTRA_INTENT.
        sent = sharedTo(R.id.more)
        assertEquals(Intent.ACTION_CHOOSER, sent.action)
        assertEquals(uri, sent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun sharesAPictureSavedInThePicturesFolder() {
        // With external storage mounted, createImageFile puts the picture under the public
        // Pictures folder, as the next assertion checks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val file = savedPicture()
        assertTrue(file.path.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path))
        // All three target packages are installed so every button sends directly to its app.
        for (p in listOf("com.whatsapp", "com.facebook.katana", "com.facebook.lite")) installed(p)
        val activity = start(file)
        for (button in intArrayOf(R.id.whatsapp, R.id.facebook, R.id.more)) {
            activity.findViewById<View>(button).performClick()
            var sent = shadowOf(activity).nextStartedActivity
            if (button == R.id.more) sent = sent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals("image/*", sent.type)
            val uri = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
            // Comparing bytes shows the shared URI resolves to this very file, not just a matching
            // name.
            assertArrayEquals(file.readBytes(), app.contentResolver.openInputStream(uri)!!.use { it.readBytes() })
        }
    }

    @Test
    fun showsTheRatingPromptThenTheAppsAndClearsThemWhenDestroyed() {
        hostActivity() // seeded catalogue, offline images
        // With isRate set, the screen puts a rating prompt as the first child of layoutAction.
        SharedPrefManager.getInstance().isRate = true
        val controller = Robolectric.buildActivity(SaveImageActivity::class.java,
            Intent(app, SaveImageActivity::class.java).putExtra("data", savedPicture())).setup()
        val box = controller.get().findViewById<LinearLayout>(R.id.layoutAction)
        val rating = box.getChildAt(0)
        rating.findViewById<RatingBar>(R.id.ratingBar).rating = 4f
        assertEquals("market://details?id=" + app.packageName, nextStarted().data.toString())
        assertEquals(View.GONE, rating.visibility)
        // The second child is a RecyclerView filled asynchronously; the safe casts keep the poll
        // at 0 until it exists and has items.
        waitFor { ((box.getChildAt(1) as? RecyclerView)?.adapter?.itemCount ?: 0) > 0 }
        // Destroying the activity must leave layoutAction with no children.
        controller.destroy()
        assertEquals(0, box.childCount)
    }

    @Test
    fun sharingToAMissingAppToastsApplicationNotFound() {
        val activity = start(savedPicture())
        // checkActivities(true) makes startActivity throw when no activity resolves the intent;
        // the screen turns that into the not-found toast.
        shadowOf(app).checkActivities(true)
        activity.findViewById<View>(R.id.whatsapp).performClick()
        // The toast is posted to the main looper, so it is idled before reading.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.applicaton_not_found), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun resultTellsTheEditorWhetherToKeepEditing() {
        val file = savedPicture()
        // Back must return data 0 and home 1; 10 is only the default, so a missing extra fails the
        // check. Each pass launches a new activity because the previous one finished.
        for ((button, data) in listOf(R.id.buttonBack to 0, R.id.home to 1)) {
            val activity = start(file)
            activity.findViewById<View>(button).performClick()
            assertTrue(activity.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
            assertEquals(data, shadowOf(activity).resultIntent.getIntExtra("data", 10))
        }
    }
}
