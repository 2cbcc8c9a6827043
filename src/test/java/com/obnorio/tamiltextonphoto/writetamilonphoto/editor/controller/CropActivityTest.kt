/*
 * Drives CropActivity with a generated two-colour photo, handed over as a FileProvider Uri under
 * "data". It checks that the crop menu item writes the framed region to a different file and
 * returns that file's Uri with RESULT_OK. It also checks that a drag moves the crop frame only as
 * far as the photo's edge and that home cancels. Native graphics mode makes the bitmaps real
 * pixels that can be encoded, decoded and sampled.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.SystemClock
import android.support.v4.content.FileProvider
import android.view.MotionEvent
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CropActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var photo: File

    /** FileProvider keeps the roots of the first test's temporary folders in a static cache. */
    @Before
    fun forgetFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /** A camera photo, 100 x 50: red left half, blue right half, shared as the camera's Uri. */
    private fun start(): CropActivity {
        // The photo is red for x 0..49 and blue for x 50..99, so a crop of the right half must
        // come back blue throughout.
        val bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.RED)
        for (x in 50 until 100) for (y in 0 until 50) bitmap.setPixel(x, y, Color.BLUE)
        photo = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Files/Img_1.nomedia")
        photo.parentFile!!.mkdirs()
        photo.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The authority must match the provider declared for the app, or getUriForFile cannot map
        // the file to a content Uri.
        val uri = FileProvider.getUriForFile(app, "com.obnorio.tamiltextonphoto.writetamilonphoto.fileprovider", photo)
        val intent = Intent(app, CropActivity::class.java).putExtra("data", uri)
        return Robolectric.buildActivity(CropActivity::class.java, intent).setup().visible().get()
    }

    @Test
    fun returnsThePhotoCroppedToTheFrameAsANewFile() {
        val activity = start()
        // A frame of x 50..100 and y 0..50 selects exactly the blue half, so the result must be 50
        // x 50 and blue at its centre (25, 25).
        activity.findViewById<CropImageView>(R.id.cropImageView).cropRect.set(50f, 0f, 100f, 50f)
        shadowOf(activity).clickMenuItem(R.id.crop_image_menu_crop)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val cropped = File(shadowOf(activity).resultIntent.getParcelableExtra<Uri>("data")!!.path!!)
        // The cropped picture goes to a new file, leaving the camera's photo untouched.
        assertNotEquals(photo, cropped)
        val bitmap = BitmapFactory.decodeFile(cropped.path)
        assertEquals(50, bitmap.width)
        assertEquals(50, bitmap.height)
        assertTrue(Color.blue(bitmap.getPixel(25, 25)) > 200 && Color.red(bitmap.getPixel(25, 25)) < 50)
    }

    @Test
    fun draggingMovesTheFrameButKeepsItOnThePhoto() {
        val view = start().findViewById<CropImageView>(R.id.cropImageView)
        // The frame starts inset by a tenth of each side of the 100 x 50 photo: 10 px left and
        // right, 5 px top and bottom.
        assertEquals(android.graphics.RectF(10f, 5f, 90f, 45f), view.cropRect)
        val time = SystemClock.uptimeMillis()
        val y = view.height / 2f
        // A press at the view's centre followed by a move to twice its width would carry the frame
        // far to the right. The expected rect (20, 5, 100, 45) shows it stops with its right edge
        // on the photo's edge and keeps its 80 px width.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to view.width / 2f, MotionEvent.ACTION_MOVE to view.width * 2f)) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        }
        assertEquals(android.graphics.RectF(20f, 5f, 100f, 45f), view.cropRect)
    }

    @Test
    fun homeCancelsTheCrop() {
        val activity = start()
        // Home finishes with RESULT_CANCELED, so the caller receives no Uri.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
