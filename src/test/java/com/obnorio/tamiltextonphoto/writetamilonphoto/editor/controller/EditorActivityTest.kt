/*
 * Exercises EditorActivity on a 720 x 1000 dp screen through its option strip. Each test launches
 * the editor in the mode given as the "mode" extra and taps options by their index in
 * R.array.editor_background_id. It then checks the background drawable, the stickers, the option
 * panel and the activities started for results. Asynchronous image loading is waited out by
 * settle, which idles the main looper and sleeps between rounds. Each test begins with preferences
 * initialized, the tutorial off, and storage and camera permissions granted.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.config.SharedPrefManager
import com.getkeepsafe.taptargetview.TapTargetView
import com.obnorio.stickerview.DrawableSticker
import com.obnorio.stickerview.StickerItem
import com.obnorio.stickerview.StickerView
import com.obnorio.tamiltextonphoto.writetamilonphoto.AssetView
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model.AssetCategory
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model.AssetItem
import com.obnorio.tamiltextonphoto.writetamilonphoto.model.TextSettings
import com.obnorio.tamiltextonphoto.writetamilonphoto.gallery.controller.GalleryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Duration
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w720dp-h1000dp")
class EditorActivityTest {
    /**
     * This is a getter, so each use reads the application Robolectric created for the current
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Preferences must be initialized with a context before isTutorial is written. Turning the
        // tutorial off here means only the first-run test, which sets it back on, sees the
        // overlay.
        SharedPrefManager.getInstance().initialize(app)
        SharedPrefManager.getInstance().isTutorial = false
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }

    /**
     * setup runs the activity through create, start and resume and makes it visible; one settle
     * then drains posted work before the controller is returned.
     */
    private fun build(mode: String) = Robolectric.buildActivity(EditorActivity::class.java,
            Intent(app, EditorActivity::class.java).putExtra("mode", mode)).setup().also { settle { true } }

    private fun launch(mode: String): EditorActivity = build(mode).get()

    /** Runs the main looper, letting Glide's threads work, until the condition holds. */
    private fun settle(condition: () -> Boolean) {
        // The loop runs up to 100 rounds with 20 ms sleeps, about two seconds, and then the final
        // assertion fails the test. The first three rounds always idle without checking, so even
        // settle { true } gives posted work and background loads a few turns.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (i > 2 && condition()) return
            Thread.sleep(20)
        }
        assertTrue("condition not reached", condition())
    }

    private fun EditorActivity.tapOption(id: String) {
        // The option is found by its id's index in the string array. Scrolling to it first lets
        // the holder at that position be bound, since findViewHolderForAdapterPosition returns
        // null for items not laid out.
        val position = resources.getStringArray(R.array.editor_background_id).indexOf(id)
        findViewById<RecyclerView>(R.id.listOption).scrollToPosition(position)
        settle { true }
        findViewById<RecyclerView>(R.id.listOption).tapItem(position)
        settle { true }
    }

    /**
     * Takes the next activity started for result and checks both its target class and its request
     * code. The entry is taken from the shadow's queue, so each request can be inspected only
     * once.
     */
    private fun EditorActivity.started(activity: Class<*>, requestCode: Int) = shadowOf(this).nextStartedActivityForResult.also {
        assertEquals(activity.name, it.intent.component!!.className)
        assertEquals(requestCode, it.requestCode)
    }

    private fun RecyclerView.tapItem(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    private val EditorActivity.panel get() = findViewById<View>(R.id.layoutOption)
    private val EditorActivity.background get() = findViewById<ImageView>(R.id.imageBackground).drawable
    private val EditorActivity.stickers get() = findViewById<StickerView>(R.id.stickerView).getStickers()
    private fun EditorActivity.assetList() = panel.findViewById<RecyclerView>(R.id.listAsset)
    /**
     * The asset list sits inside the option panel and fills asynchronously; once a holder exists
     * at position 0, at least one item is laid out.
     */
    private fun EditorActivity.awaitAssets() = settle { assetList()?.findViewHolderForAdapterPosition(0) != null }

    @Test
    fun backgroundsComeFromBundledImagesGradientsColoursPhotosAndRatios() {
        // text_color mode starts with a plain colour drawable. text_bg loads an image instead, so
        // the next launch waits until a drawable is set that is not a ColorDrawable.
        assertTrue(launch("text_color").background is ColorDrawable)

        val editor = launch("text_bg")
        settle { editor.background != null && editor.background !is ColorDrawable }
        val first = editor.background
        editor.tapOption("item")
        editor.awaitAssets()
        // The item panel must offer 14 bundled backgrounds.
        assertEquals(14, editor.assetList().adapter!!.itemCount)
        editor.assetList().tapItem(1)
        settle { editor.background !== first && editor.background !is ColorDrawable }
        // Picked with the 180dp panel open: fitted to the space above the panel, the frame takes its size.
        settle { editor.findViewById<View>(R.id.stickerView).height == editor.background.intrinsicHeight }
        // At the default mdpi density 180 dp is 180 px, so the picked image's height must equal
        // the container height minus the panel, within 1 px.
        assertEquals(editor.findViewById<View>(R.id.container).height - 180f, editor.background.intrinsicHeight.toFloat(), 1f)
        // Picking an item closes the panel; tapping the same option twice then toggles it open and
        // shut.
        assertEquals(View.GONE, editor.panel.visibility)
        editor.tapOption("item")
        assertEquals(View.VISIBLE, editor.panel.visibility)
        editor.tapOption("item")
        assertEquals(View.GONE, editor.panel.visibility)

        editor.tapOption("gradient")
        editor.awaitAssets()
        editor.assetList().tapItem(0)
        assertTrue(editor.background is GradientDrawable)

        editor.tapOption("color")
        val slider = editor.panel.findViewById<View>(R.id.colorSlider)
        // One down touch at the slider's middle picks a colour, which replaces the gradient with a
        // ColorDrawable.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slider.width / 2f, 5f, 0))
        assertTrue(editor.background is ColorDrawable)

        editor.tapOption("photo")
        // Photo opens GalleryActivity with request code 1. The result returns the chosen file's
        // Uri under "data"; here the file is a copy of the bundled b3 drawable.
        val gallery = editor.started(GalleryActivity::class.java, 1)
        val photo = File(app.filesDir, "photo.png").apply { writeBytes(app.resources.openRawResource(R.drawable.b3).readBytes()) }
        val before = editor.background
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().putExtra("data", Uri.fromFile(photo)))
        settle { editor.background !== before && editor.background !is ColorDrawable }

        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" } })
        editor.tapOption("camera")
        val camera = shadowOf(editor).nextStartedActivityForResult
        assertEquals(2, camera.requestCode)
        // The camera result carries no intent. The editor must pass on the EXTRA_OUTPUT Uri it
        // gave the camera to CropActivity, with request code 3.
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, null)
        val crop = editor.started(CropActivity::class.java, 3)
        assertEquals(camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT), crop.intent.getParcelableExtra<Uri>("data"))

        editor.tapOption("layout")
        // The layout panel holds the ratio list as its first child. Picking item 1 must give the
        // sticker view the container's width on both sides.
        val ratios = (editor.panel as ViewGroup).getChildAt(0) as RecyclerView
        settle { ratios.findViewHolderForAdapterPosition(1) != null }
        ratios.tapItem(1)
        val stickerViewParams = editor.findViewById<View>(R.id.stickerView).layoutParams
        assertEquals(editor.findViewById<View>(R.id.container).width, stickerViewParams.width)
        assertEquals(stickerViewParams.width, stickerViewParams.height)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun recreationKeepsTheModeAndThePickedPhoto() {
        // recreate tears the activity down and rebuilds it from saved state, and the colour mode
        // must come back with colorPrimary as its background.
        val colour = build("text_color").recreate()
        settle { (colour.get().background as? ColorDrawable)?.color == app.getColor(R.color.colorPrimary) }

        val controller = build("text_bg")
        controller.get().tapOption("photo")
        val gallery = controller.get().started(GalleryActivity::class.java, 1)
        val photo = File(app.filesDir, "green.png")
        photo.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(controller.get()).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().putExtra("data", Uri.fromFile(photo)))
        // After the gallery result, recreation must restore the picked photo rather than the
        // default image. Pure green at the centre pixel tells the two apart, and native graphics
        // make that pixel real.
        val editor = controller.recreate().get()
        settle { (editor.background as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) } == Color.GREEN }
    }

    @Test
    fun panelsTurnBundledAssetsIntoStickersAndOfferDownloads() {
        val editor = launch("text_bg")
        editor.tapOption("sticker")
        // The sticker panel has two tabs, and tapping its first bundled asset adds one
        // DrawableSticker.
        assertEquals(2, editor.panel.findViewById<TabLayout>(R.id.tabLayout).tabCount)
        editor.awaitAssets()
        editor.assetList().tapItem(0)
        settle { editor.stickers.size == 1 }
        assertTrue(editor.stickers[0] is DrawableSticker)

        editor.tapOption("wish")
        editor.awaitAssets()
        // The wish panel lists 8 items, and its first one adds a second sticker.
        assertEquals(8, editor.assetList().adapter!!.itemCount)
        editor.assetList().tapItem(0)
        settle { editor.stickers.size == 2 }

        // The active network is removed before love9 of the love category is applied. This must
        // add an AssetView showing the download-failed text. Retry fails again while offline and
        // leaves the retry button shown, and cancel detaches the view.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        editor.onAssetApply(AssetItem("love9", "love9.png", "", 0, 0), AssetCategory("love", "", "", "", "love8", 1, 0, 1, 8))
        // single() also asserts that exactly one AssetView was added to the editor's root.
        val assetView = children(editor.findViewById(R.id.activityEditor)).filterIsInstance<AssetView>().single()
        assertEquals(app.getString(R.string.asset_download_failed), assetView.findViewById<TextView>(R.id.textStatus).text.toString())
        val retry = assetView.findViewById<View>(R.id.buttonRetry)
        retry.performClick()
        assertEquals(View.VISIBLE, retry.visibility)
        assetView.findViewById<View>(R.id.buttonCancel).performClick()
        assertEquals(null, assetView.parent)
    }

    @Test
    fun textFromTheTextEditorBecomesATextStickerMovedAndScaledByTouch() {
        val editor = launch("text_bg")
        editor.tapOption("text")
        val request = editor.started(EditorTextActivity::class.java, 4)
        // The text editor starts with request code 4 and returns a TextSettings parcel under
        // "data", which becomes one StickerItem.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("data", TextSettings().apply { text = "வணக்கம்" }))
        assertTrue(editor.stickers.single() is StickerItem)

        val view = editor.findViewById<StickerView>(R.id.stickerView)
        val start = editor.stickers.single().mappedBounds()
        // Touches are placed from the sticker's mapped bounds, so they land on it wherever it was
        // first placed.
        val (x, y) = start.centerX() to start.centerY()
        touch(view, MotionEvent.ACTION_DOWN, x to y)
        touch(view, MotionEvent.ACTION_MOVE, x + 30 to y + 20)
        val moved = editor.stickers.single().mappedBounds()
        assertEquals(start.left + 30, moved.left, 0.5f)
        assertEquals(start.top + 20, moved.top, 0.5f)
        // A second pointer goes down 10 px right of the first. Moving the first 10 px left widens
        // the gap from 10 to 20 px, which must double the sticker's width.
        touch(view, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), x + 30 to y + 20, x + 40 to y + 20)
        touch(view, MotionEvent.ACTION_MOVE, x + 20 to y + 20, x + 40 to y + 20)
        assertEquals(moved.width() * 2, editor.stickers.single().mappedBounds().width(), 0.5f)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun textStickersFillTheChosenColourOnOneLayoutAndBlendTheWholeGradient() {
        val editor = launch("text_bg")
        // Adds a text sticker from the settings and resets its matrix so it draws at its own size
        // from the origin. It returns the fully opaque pixels of the middle row, left to right.
        fun midRowInk(settings: TextSettings): List<Int> {
            editor.tapOption("text")
            shadowOf(editor).receiveResult(editor.started(EditorTextActivity::class.java, 4).intent, Activity.RESULT_OK, Intent().putExtra("data", settings))
            val sticker = editor.stickers.last() as StickerItem
            // A height under two font spacings means the text stayed on one line, so the middle
            // row crosses the glyphs.
            assertTrue("fill and outline on one line", sticker.height < 2 * sticker.textPaint.fontSpacing)
            sticker.matrix.reset()
            val bitmap = Bitmap.createBitmap(sticker.width, sticker.height, Bitmap.Config.ARGB_8888).also { sticker.draw(Canvas(it)) }
            return (0 until bitmap.width).map { bitmap.getPixel(it, bitmap.height / 2) }.filter { Color.alpha(it) == 255 }
        }
        fun near(colour: String, pixel: Int) = Color.parseColor(colour).let {
            // Two colours count as near when their summed RGB difference is under 24, which leaves
            // room for antialiasing.
            abs(Color.red(it) - Color.red(pixel)) + abs(Color.green(it) - Color.green(pixel)) + abs(Color.blue(it) - Color.blue(pixel)) < 24
        }
        val red = midRowInk(TextSettings().apply { text = "வணக்கம் நண்பா"; fontStyle = 1; outlineColor = Color.parseColor("#F90000") })
        // With fontStyle 1 and outlineColor set, every opaque middle-row pixel must be close to
        // the chosen #F90000.
        assertTrue(red.isNotEmpty() && red.all { near("#F90000", it) })
        // The text editor sets the gradient's end point in outlineWidth and letterSpacing.
        val gradient = midRowInk(TextSettings().apply { text = "வணக்கம் நண்பா"; underline = true; startColor = "#FF5F6D"; endColor = "#FFC371"; outlineWidth = 200f; letterSpacing = 13f })
        // The leftmost ink must be near the start colour and the rightmost near the end colour, so
        // the gradient spans the whole text.
        assertTrue(near("#FF5F6D", gradient.first()) && near("#FFC371", gradient.last()))
    }

    @Test
    fun anInterruptedPermissionRequestRunsNoOption() {
        // With permissions denied, tapping photo requests them instead of opening the gallery.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val editor = launch("text_bg")
        editor.tapOption("photo")
        val request = shadowOf(editor).nextStartedActivityForResult   // the system's permission dialog
        // Empty permission and result arrays stand for an interrupted request, after which no
        // activity may be started.
        editor.onRequestPermissionsResult(request.requestCode, emptyArray(), IntArray(0))
        assertNull(shadowOf(editor).nextStartedActivityForResult)
    }

    private fun children(group: ViewGroup) = (0 until group.childCount).map { group.getChildAt(it) }

    private fun touch(view: View, action: Int, vararg points: Pair<Float, Float>) {
        // Pointer ids run 0..n-1 in the order given, so the first pair is the primary pointer.
        // Every event uses time 0.
        val properties = Array(points.size) { MotionEvent.PointerProperties().apply { id = it } }
        val coords = Array(points.size) { MotionEvent.PointerCoords().apply { x = points[it].first; y = points[it].second } }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, points.size, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun doneSavesThePictureAndTheSaveScreenDecides() {
        // External storage must read as mounted so that saving to the public Pictures folder is
        // attempted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val editor = launch("text_bg")
        settle { editor.background is BitmapDrawable }
        // The background's centre and left-edge pixels are kept to compare with the saved picture.
        val colours = (editor.background as BitmapDrawable).bitmap.let { listOf(it.getPixel(it.width / 2, it.height / 2), it.getPixel(0, it.height / 2)) }
        // No Pictures/<app name>/ folder can be made (Pictures is a folder that takes none): nothing
        // is saved and the user is told.
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toPath()
        Files.delete(pictures)
        Files.createSymbolicLink(pictures, Paths.get("/proc/self"))
        editor.tapOption("done")
        assertEquals(app.getString(R.string.invalid_image), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(editor).nextStartedActivityForResult)
        // Removing the link lets the next done create Pictures/<app name> and save there.
        Files.delete(pictures)
        editor.tapOption("item")
        editor.tapOption("done")
        // Done starts SaveImageActivity with request code 10, passing the saved File as a
        // Serializable "data" extra.
        val save = editor.started(SaveImageActivity::class.java, 10)
        val file = save.intent.getSerializableExtra("data") as File
        assertTrue(file.length() > 0)
        assertEquals(app.getString(R.string.app_name), file.parentFile.name)
        assertEquals(Environment.DIRECTORY_PICTURES, file.parentFile.parentFile.name)
        val saved = BitmapFactory.decodeByteArray(file.readBytes(), 0, file.length().toInt())
        // Saved as the frame shows it with the panel closed: its full size, the picture to the edges.
        val frame = editor.findViewById<View>(R.id.stickerView)
        assertEquals(frame.width to frame.height, saved.width to saved.height)
        // The red and blue channels must be within 8 of the background's at the centre and at the
        // left edge, so the picture reaches the frame's edges.
        listOf(saved.getPixel(saved.width / 2, saved.height / 2), saved.getPixel(0, saved.height / 2)).zip(colours).forEach { (pixel, colour) ->
            assertTrue(abs(Color.red(pixel) - Color.red(colour)) < 8 && abs(Color.blue(pixel) - Color.blue(colour)) < 8)
        }
        // The save screen's integer result decides the outcome: 0 keeps the editor open and 1
        // finishes it.
        shadowOf(editor).receiveResult(save.intent, Activity.RESULT_OK, Intent().putExtra("data", 0))
        assertFalse(editor.isFinishing)
        shadowOf(editor).receiveResult(save.intent, Activity.RESULT_OK, Intent().putExtra("data", 1))
        assertTrue(editor.isFinishing)
    }

    @Test
    fun firstRunShowsTheTutorialAndBackClosesPanelThenAsks() {
        // With the tutorial on and its count at 0, the overlay must cover the whole screen.
        // Clicking it hides it, and after 200 ms a TapTargetView must sit in the decor view with
        // the count raised to 1.
        SharedPrefManager.getInstance().isTutorial = true
        SharedPrefManager.getInstance().tutorialCount = 0
        val editor = launch("text_bg")
        val overlay = editor.findViewById<View>(R.id.tutorialHorizontalOption)
        assertEquals(View.VISIBLE, overlay.visibility)
        val screen = editor.findViewById<View>(R.id.activityEditor)
        assertEquals(screen.width to screen.height, overlay.width to overlay.height)
        overlay.performClick()
        assertEquals(View.GONE, overlay.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(children(editor.window.decorView as ViewGroup).any { it is TapTargetView })
        assertEquals(1, SharedPrefManager.getInstance().tutorialCount)

        editor.tapOption("item")
        // The first back press only closes the open panel. The second shows an AlertDialog, and
        // its positive button finishes the editor once the looper has run.
        editor.onBackPressed()
        assertEquals(View.GONE, editor.panel.visibility)
        editor.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(editor.isFinishing)
    }
}
