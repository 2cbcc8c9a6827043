/*
 * Runs the push paths under Robolectric: push() hands a message's key/value pairs as extras to
 * NotificationService through onStartCommand. The tests then read the shadow NotificationManager,
 * the app's shared preferences, or jobs scheduled through FirebaseJobDispatcher with
 * GooglePlayDriver. Pending jobs are cancelled before each test, so the job_auto, job_referral and
 * job_analytics checks start from none. Work that ends off the main thread, such as image
 * notifications, the referral upload and the analytics sync, is awaited with the shared waitFor
 * helper. Receivers are driven by broadcasting referrer and package-replaced intents.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.notification

import ads.waitFor
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import app.config.SharedPrefManager
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.JobTrigger
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.obnorio.base.apps.data.AppDb
import com.obnorio.base.apps.task.AnalyticsWorker
import com.obnorio.base.utility.runOnBackground
import com.obnorio.tamiltextonphoto.writetamilonphoto.notification.service.NotificationService
import com.obnorio.tamiltextonphoto.writetamilonphoto.push.helper.NotificationHelper
import com.obnorio.tamiltextonphoto.writetamilonphoto.start.controller.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

/** Push messages, daily notification, receivers and background sync. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val prefs = SharedPrefManager.getInstance()
    /**
     * Class name that notification taps and the post-update launch are expected to open.
     */
    private val main = MainActivity::class.java.name

    @Before
    fun clearJobs() {
        FirebaseJobDispatcher(GooglePlayDriver(app)).cancelAll()
    }

    private fun push(vararg data: Pair<String, String>) {
        val intent = Intent(app, NotificationService::class.java)
        data.forEach { intent.putExtra(it.first, it.second) }
        // startCommand(0, 1) calls onStartCommand once, with flags 0 and start id 1, on the test
        // thread, so effects that need no job are visible when push returns.
        Robolectric.buildService(NotificationService::class.java, intent).create().startCommand(0, 1)
    }

    private fun notifications() = shadowOf(manager).allNotifications

    /**
     * EXTRA_TEMPLATE holds the style's class name, for example the BigPictureStyle name, and is
     * null when no style was set.
     */
    private fun Notification.template() = extras.getString(Notification.EXTRA_TEMPLATE)

    @Test
    fun messageShowsNotificationOpeningMainActivity() {
        push("title" to "Hello", "msg" to "Body", "type" to "app_store", "url" to "com.example.app")

        val notification = notifications().single()
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Body", notification.extras.getString(Notification.EXTRA_TEXT))
        // Messages post on the "notification" channel that createChannel sets up.
        assertEquals("notification", notification.channelId)
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(main, tap.component!!.className)
        // Type app_store becomes mode 4 with the url as data; MainScreenTest shows mode 4 opening
        // that package's store page.
        assertEquals(4, tap.getIntExtra("mode", 0))
        assertEquals("com.example.app", tap.getStringExtra("data"))

        // a second message keeps the first one's target
        push("title" to "Later", "msg" to "m", "type" to "url", "url" to "https://example.com")
        assertEquals(4, shadowOf(notification.contentIntent).savedIntent.getIntExtra("mode", 0))
    }

    @Test
    fun imageMessagesGoThroughTheJob() {
        // a bundled drawable shows as the big picture under the fixed id -99
        push("title" to "Local", "msg" to "m", "image" to "b3", "url_type" to "local")
        // The job builds this notification asynchronously, so the test polls until it appears.
        waitFor { shadowOf(manager).getNotification(-99) != null }
        assertEquals("android.app.Notification\$BigPictureStyle", shadowOf(manager).getNotification(-99).template())

        // an image that cannot be fetched leaves the notification without a big picture
        push("title" to "Remote", "msg" to "m", "image" to "https://127.0.0.1:9/x.png")
        // The failed fetch still posts a notification, which brings the count to two.
        waitFor { notifications().size == 2 }
        val remote = notifications().first { it.extras.getString(Notification.EXTRA_TITLE) == "Remote" }
        // A null template means no big picture style was attached.
        assertNull(remote.template())
        assertEquals(main, shadowOf(remote.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun actionCommands() {
        // A config action of category int stores msg parsed as an int under the key given in
        // title, in the "<package>.sp" preferences: "7" becomes 7 under "limit".
        push("type" to "action", "data" to "config", "category" to "int", "title" to "limit", "msg" to "7")
        assertEquals(7, app.getSharedPreferences(app.packageName + ".sp", Context.MODE_PRIVATE).getInt("limit", 0))
        // fetch_config sets isConfig and clear_config resets it.
        push("type" to "action", "data" to "fetch_config")
        assertTrue(prefs.isConfig)
        push("type" to "action", "data" to "clear_config")
        assertFalse(prefs.isConfig)

        // start_job schedules the job named in action, and cancel_job with the same name removes
        // it.
        push("type" to "action", "data" to "start_job", "action" to "job_auto")
        assertNotNull(GooglePlayDriver.getScheduledJob("job_auto"))
        push("type" to "action", "data" to "cancel_job", "action" to "job_auto")
        assertNull(GooglePlayDriver.getScheduledJob("job_auto"))
        // Scheduled through the helper, not a message, so job_all is shown cancelling a job it did
        // not start.
        NotificationHelper.scheduleAutoNotification(app)
        push("type" to "action", "data" to "cancel_job", "action" to "job_all")
        assertNull(GooglePlayDriver.getScheduledJob("job_auto"))
    }

    @Test
    fun dailyNotificationAndChannel() {
        NotificationHelper.createChannel(app)
        val channel = manager.getNotificationChannel("notification")
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)

        NotificationHelper.scheduleAutoNotification(app)
        val job = GooglePlayDriver.getScheduledJob("job_auto")
        assertTrue(job.isRecurring)
        // 86400 seconds is one day between recurring runs.
        assertEquals(86400, (job.trigger as JobTrigger.ExecutionWindowTrigger).windowStart)

        // Running the job now posts the daily notification under id -99 with the notify_auto_title
        // text and a big picture.
        assertTrue(GooglePlayDriver.runScheduledJob("job_auto"))
        waitFor { shadowOf(manager).getNotification(-99) != null }
        val shown = shadowOf(manager).getNotification(-99)
        assertEquals(app.getString(com.obnorio.tamiltextonphoto.writetamilonphoto.R.string.notify_auto_title),
                shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("android.app.Notification\$BigPictureStyle", shown.template())
        // the next day's run stays scheduled
        waitFor { GooglePlayDriver.runScheduledJob("job_auto") }
        assertTrue(GooglePlayDriver.getScheduledJob("job_auto").isRecurring)
    }

    @Test
    fun receivers() {
        // The referrer receiver stores an ad id and runs a referral job, which is gone from the
        // schedule once it has finished.
        app.sendBroadcast(Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=shop"))
        shadowOf(Looper.getMainLooper()).idle()
        waitFor { prefs.adId.isNotEmpty() && GooglePlayDriver.getScheduledJob("job_referral") == null }
        var referrer: Any? = null
        // Reads back the value uploaded under /a/b/n/<adId>/referrer; the single-value listener
        // fires once, and the poll waits for a non-null value.
        FirebaseDatabase.getInstance().getReference("/a/b/n/" + prefs.adId + "/referrer")
                .addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onDataChange(snapshot: DataSnapshot) { referrer = snapshot.value }
                    override fun onCancelled(error: DatabaseError) {}
                })
        waitFor { referrer != null }
        assertEquals("utm_source=shop", referrer)

        app.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED))
        shadowOf(Looper.getMainLooper()).idle()
        // no store app: the launch intent, MainActivity, the manifest's launcher
        assertEquals(main, shadowOf(app).nextStartedActivity.component!!.className)
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.packageName))
        shadowOf(app.packageManager).addResolveInfoForIntent(store, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "store"; name = "Store" } })
        app.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(store.data, shadowOf(app).nextStartedActivity.data)
    }

    @Test
    fun analyticsJobSyncsConfigTopicAndCatalogue() {
        val dao = AppDb.getDatabase(app).getAppDao()
        val background = Executors.newSingleThreadExecutor()
        // Reads row a1's downloads on a separate thread and blocks for the answer; it stays null
        // until seeding has inserted the row.
        val views = { background.submit<Int?> { dao.getById("a1")?.downloads }.get() }
        waitFor { views() != null }
        // the seeding runs on the shared background executor: let it finish, then mark a row
        val seeded = CountDownLatch(1)
        runOnBackground { seeded.countDown() }
        seeded.await()
        // 99 marks the row so that a reload, which brings the count back to 0, can be seen.
        background.submit { dao.updateCount("a1", 99) }.get()
        assertEquals(99, views())
        // Both flags are raised so the analytics job has config and topic work to do and must
        // clear them.
        prefs.isConfig = true
        prefs.isSubscribe = true

        AnalyticsWorker.scheduleJob(app, "job_analytics")
        // The job is no longer scheduled once it has run.
        waitFor { GooglePlayDriver.getScheduledJob("job_analytics") == null }
        // config fetched and activated, flag cleared; topic subscribed; AppWorker reloaded the catalogue
        waitFor { !prefs.isConfig && !prefs.isSubscribe }
        // The count dropping from 99 to 0 shows the catalogue row was rewritten.
        waitFor { views() == 0 }
    }
}
