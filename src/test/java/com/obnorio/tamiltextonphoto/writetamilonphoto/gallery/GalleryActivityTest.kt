/*
 * Drives GalleryActivity against a fake media store: MediaStoreProvider keeps an in-memory SQLite
 * images table and is registered under the "media" authority before each test. Tests insert rows
 * with addImage, launch the activity, then poll with waitFor because the grid and album lists fill
 * off the main thread. Lists are measured and laid out at 480x800 before being read, since a
 * RecyclerView that has not been laid out creates no view holders to tap. The cases cover picking
 * from all images or an album, the saved mode chosen by a bucket id extra, paging, thread shutdown
 * and a row with an empty path.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.gallery

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore.Images.Media
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller.SaveImageActivity
import com.obnorio.tamiltextonphoto.writetamilonphoto.gallery.controller.GalleryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The device's media store: one images table; other media tables (thumbnails) have no rows. */
class MediaStoreProvider : ContentProvider() {
    /**
     * create(null) opens an in-memory database that lives as long as this provider; the column
     * names match the MediaStore constants addImage writes.
     */
    private val db = SQLiteDatabase.create(null).apply {
        execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, mime_type TEXT, bucket_id INTEGER, bucket_display_name TEXT, date_added INTEGER)")
    }
    override fun onCreate() = true
    /**
     * Only the external images URI gets a cursor; every other URI returns null rather than an
     * empty cursor.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?) =
        if (uri == Media.EXTERNAL_CONTENT_URI) db.query("images", projection, selection, args, null, null, sortOrder) else null
    /**
     * The new row id is appended to the given URI, so the first insert returns .../images/media/1.
     */
    override fun insert(uri: Uri, values: ContentValues?) = Uri.withAppendedPath(uri, db.insert("images", null, values).toString())
    override fun getType(uri: Uri): String? = null
    /**
     * Updates and deletes change nothing and report zero rows.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class GalleryActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Shared by addImage: it gives each default path a distinct file name and each row a rising
     * date_added, so the latest added row has the largest date.
     */
    private var added = 0

    @Before
    fun registerMediaStore() {
        // Registering under "media" routes content resolver calls for MediaStore URIs to this
        // provider.
        Robolectric.buildContentProvider(MediaStoreProvider::class.java).create("media")
    }

    /**
     * The default path is built from added + 1 before the increment, so the first call yields
     * /sdcard/DCIM/Camera/img1.jpg with date_added 1.
     */
    private fun addImage(bucketId: Long, bucket: String, path: String = "/sdcard/DCIM/$bucket/img${added + 1}.jpg"): String {
        added++
        context.contentResolver.insert(Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(Media.DATA, path); put(Media.DISPLAY_NAME, File(path).name); put(Media.MIME_TYPE, "image/jpeg")
            put(Media.BUCKET_ID, bucketId); put(Media.BUCKET_DISPLAY_NAME, bucket); put(Media.DATE_ADDED, added)
        })
        return path
    }

    /**
     * Polls for up to 10 seconds: each round sleeps 5 ms to let background loaders run, then idles
     * the main looper so their posted results reach the adapters.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Exact 480x800 specs force a full measure and layout; calling this again inside a poll lays
     * out rows for data that arrived since.
     */
    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id).apply {
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 800)
    }

    private fun RecyclerView.count() = adapter?.itemCount ?: 0

    /**
     * Clicks the row's galleryItemImage view when it has one, otherwise the row itself; !! fails
     * if that position has no laid-out holder.
     */
    private fun RecyclerView.tap(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView.let {
        (it.findViewById<View>(R.id.galleryItemImage) ?: it).performClick()
    }

    @Test
    fun picksAnImageFromTheGridOrAnAlbumAndOpensSavedPictures() {
        // Three images in bucket 11 and two in bucket 22, with date_added 1 to 5.
        val camera = (1..3).map { addImage(11, "Camera") }
        val saved = (1..2).map { addImage(22, "Tamil Text") }

        val activity = Robolectric.buildActivity(GalleryActivity::class.java).setup().get()
        val images = activity.list(R.id.listImage)
        assertEquals(3, (images.layoutManager as GridLayoutManager).spanCount)
        // All five rows show first because no album is chosen yet.
        waitFor { activity.list(R.id.listImage).count() == 5 }

        val title = activity.findViewById<TextView>(R.id.textTitle)
        title.performClick()
        val buckets = activity.findViewById<RecyclerView>(R.id.listBucket)
        assertEquals(View.VISIBLE, buckets.visibility)
        // Three rows are the all-images entry plus one per bucket; the bucket rows' order is not
        // fixed here, so they are compared as a set.
        waitFor { activity.list(R.id.listBucket).count() == 3 }
        val names = (0..2).map { buckets.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.textName).text.toString() }
        assertEquals("All images (5)", names[0])
        assertEquals(setOf("Camera (3)", "Tamil Text (2)"), names.drop(1).toSet())
        title.performClick()
        assertEquals(View.GONE, buckets.visibility)

        title.performClick()
        // Picking the album hides the list, titles the screen with the bucket name and reloads the
        // grid with that bucket's three images.
        activity.list(R.id.listBucket).tap(names.indexOf("Camera (3)"))
        assertEquals(View.GONE, buckets.visibility)
        assertEquals("Camera", title.text.toString())
        waitFor { activity.list(R.id.listImage).count() == 3 }

        // Position 0 returns camera.last(), the row with the largest date_added, so the grid lists
        // newest first; the result is a file Uri of its path.
        activity.list(R.id.listImage).tap(0)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(Uri.fromFile(File(camera.last())), shadowOf(activity).resultIntent.getParcelableExtra<Uri>("data"))

        // The long extra 22 selects saved mode: the saved title, no album switcher, and only
        // bucket 22's two images.
        val savedMode = Robolectric.buildActivity(GalleryActivity::class.java, Intent(context, GalleryActivity::class.java).putExtra("data", 22L)).setup().get()
        assertEquals(context.getString(R.string.saved), savedMode.supportActionBar!!.title)
        assertEquals(View.GONE, savedMode.findViewById<View>(R.id.textTitle).visibility)
        waitFor { savedMode.list(R.id.listImage).count() == 2 }
        // Position 1 is saved.first(), again newest first; here a tap opens SaveImageActivity with
        // the File instead of returning a result.
        savedMode.list(R.id.listImage).tap(1)
        val started = shadowOf(savedMode).nextStartedActivity
        assertEquals(SaveImageActivity::class.java.name, started.component!!.className)
        assertEquals(File(saved.first()), started.getSerializableExtra("data"))
    }

    @Test
    fun albumsLoadOnOnePoolThatEndsWithTheScreen() {
        addImage(11, "Camera")
        addImage(22, "Tamil Text")
        // Threads alive before the screen starts, so the final check only looks at threads created
        // afterwards.
        val before = Thread.getAllStackTraces().keys
        val controller = Robolectric.buildActivity(GalleryActivity::class.java).setup()
        val activity = controller.get()
        // Album positions 1, 2, 0, 1 switch between single albums of one image and the all-images
        // entry of two.
        for (album in listOf(1, 2, 0, 1)) {
            activity.findViewById<TextView>(R.id.textTitle).performClick()
            waitFor { activity.list(R.id.listBucket).count() == 3 }
            activity.list(R.id.listBucket).tap(album)
            waitFor { activity.list(R.id.listImage).count() == if (album == 0) 2 else 1 }
        }
        controller.pause().stop().destroy()
        // After destroy, no thread created since the start and named with the default executor
        // prefix "pool-" may remain.
        waitFor { (Thread.getAllStackTraces().keys - before).none { it.name.startsWith("pool-") } }
    }

    @Test
    fun loadsFurtherPagesAsTheGridScrolls() {
        repeat(70) { addImage(11, "Camera") }
        val activity = Robolectric.buildActivity(GalleryActivity::class.java).setup().get()
        // pages of 30: the grid reads near the end of the first page, and the second follows
        waitFor { activity.list(R.id.listImage).count() == 60 }
        // Scrolling to the last loaded item asks for the next page, which brings the count from 60
        // to 70.
        waitFor { activity.list(R.id.listImage).apply { scrollToPosition(count() - 1) }.count() == 70 }
    }

    @Test
    fun anImageWithoutPathIsRefused() {
        // Both _data and the display name are stored as empty strings.
        addImage(11, "Camera", path = "")
        val activity = Robolectric.buildActivity(GalleryActivity::class.java).setup().get()
        waitFor { activity.list(R.id.listImage).count() == 1 }
        activity.list(R.id.listImage).tap(0)
        // The tap shows the invalid_image toast and leaves the screen open.
        assertEquals(context.getString(R.string.invalid_image), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }
}
