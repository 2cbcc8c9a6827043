/*
 * Shared helpers for the ad tests. hostActivity resets Glide, swaps in the Offline loader so
 * remote images fail at once, waits for the seeded catalogue, and builds a plain resumed activity.
 * waitFor pumps the main looper until a condition holds. inBackground runs database calls off the
 * main thread. nextStarted takes the next intent the application started.
 */
package ads

import android.os.Looper
import android.support.v7.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.*
import com.obnorio.base.apps.data.AppDb
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.Executors

/** Runs the main looper until [done] holds. */
fun waitFor(done: () -> Boolean) {
    // The overall limit is 15 seconds. After that, check throws IllegalStateException with the
    // message "timed out".
    val end = System.currentTimeMillis() + 15000
    while (true) {
        // Running the queued main-looper tasks on each pass lets posted callbacks update state
        // before done is checked.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** Room refuses the main thread. */
fun <T> inBackground(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

/**
 * Used with inBackground throughout, because the queries block.
 */
fun dao() = AppDb.getDatabase(getApplication()).getAppDao()

fun app(id: String) = inBackground { dao().getById(id) }

/** Waits until the bundled catalogue has been seeded. */
fun awaitSeededCatalogue() = waitFor { inBackground { dao().getPage(10) }.size >= 3 }

/** Host activity; the seeded catalogue is ready and image links fail at once (no network). */
fun hostActivity(): AppCompatActivity {
    // Tearing Glide down first means the replacement is registered on a fresh instance rather than
    // the previous test's.
    Glide.tearDown()
    // Every GlideUrl-to-InputStream load now goes through Offline instead of the network.
    Glide.get(getApplication()).registry.replace(GlideUrl::class.java, InputStream::class.java, Offline)
    awaitSeededCatalogue()
    // setup drives the activity through create, start and resume.
    return Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
}

/**
 * Robolectric removes the intent it returns and gives null when none is queued. Two calls
 * therefore never see the same intent.
 */
fun nextStarted() = shadowOf(getApplication()).nextStartedActivity

/**
 * A single object acts as factory, loader and fetcher. loadData reports failure at once, so no
 * image request waits on a network.
 */
private object Offline : ModelLoaderFactory<GlideUrl, InputStream>, ModelLoader<GlideUrl, InputStream>,
        DataFetcher<InputStream> {
    override fun build(factory: MultiModelLoaderFactory) = this
    override fun teardown() {}
    override fun handles(model: GlideUrl) = true
    override fun buildLoadData(model: GlideUrl, width: Int, height: Int, options: Options) = ModelLoader.LoadData(model, this)
    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) =
            callback.onLoadFailed(IOException("offline"))
    override fun cleanup() {}
    override fun cancel() {}
    override fun getDataClass() = InputStream::class.java
    override fun getDataSource() = DataSource.REMOTE
}
