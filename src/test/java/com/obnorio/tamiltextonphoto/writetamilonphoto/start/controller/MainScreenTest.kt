/*
 * Covers the launcher flow and the main screen: a first run goes from the launcher activity to
 * StartActivity, later runs show MainActivity whose navigation host holds MainFragment or
 * AppStoreFragment. Helpers launch activities from intents, idle the main looper after each action
 * and pop the last started intent with next(). main() clears isStart first so MainActivity stays
 * on screen rather than handing off to StartActivity. Tests click the four options, answer
 * permission requests, drive the drawer, interstitial callbacks, update dialog and notification
 * "mode"/"data" extras, asserting on started intents, toasts, dialogs, titles and finishing state.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.start.controller

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.config.RemoteConfig
import app.config.SharedPrefManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.obnorio.base.apps.controller.AppStoreFragment
import com.obnorio.base.support.SupportActivity
import com.obnorio.tamiltextonphoto.writetamilonphoto.App
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller.EditorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Builds whichever activity the intent's component names, so one helper serves both the
     * manifest's launcher and StartActivity; idle() then runs work posted during setup.
     */
    private fun launch(intent: Intent = launcherIntent()): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
            .setup().get().also { idle() }

    /** The launcher activity named in the manifest. */
    private fun launcherIntent(): Intent {
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // Takes the first activity resolving MAIN/LAUNCHER in this package and copies the query
        // with that explicit class so Robolectric can build it.
        return Intent(main).setClassName(app, app.packageManager.queryIntentActivities(main, 0)[0].activityInfo.name)
    }

    private fun main(intent: Intent = launcherIntent()): MainActivity {
        SharedPrefManager.getInstance().isStart = false
        return launch(intent) as MainActivity
    }

    /**
     * The nav host fragment's child manager holds the current destination, so this returns the
     * screen on display.
     */
    private fun shown(a: MainActivity) = a.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        .childFragmentManager.findFragmentById(R.id.nav_host_fragment)

    private fun clickOption(a: MainActivity, i: Int) {
        // Positions follow the adapter: 0 and 1 open the editor modes, 2 and 3 give the no_image
        // toast and the app store in these tests.
        val list = a.findViewById<RecyclerView>(R.id.listOption)
        list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.itemOption).performClick()
        idle()
    }

    /** Runs the drawer's slide animation (it advances on draw) to its end. */
    private fun settle(drawer: DrawerLayout) = repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); drawer.computeScroll() }

    private fun next(a: Activity) = shadowOf(a).nextStartedActivity

    /** Sets version_code in the remote-config stand-in that RemoteConfig reads. */
    @Suppress("UNCHECKED_CAST")
    private fun configVersion(code: Long) {
        // Reads RemoteConfig's private remoteConfig field from its singleton, then writes the code
        // as a string into that object's defaults map: 2 becomes "2".
        val config = RemoteConfig::class.java.getDeclaredField("remoteConfig").apply { isAccessible = true }.get(RemoteConfig.getInstance())
        (FirebaseRemoteConfig::class.java.getDeclaredField("defaults").apply { isAccessible = true }.get(config) as MutableMap<String, String>)["version_code"] = "$code"
    }

    @Test
    fun firstRunLauncherOpensStartScreen() {
        // Without clearing isStart the launch is a first run: MainActivity finishes and starts
        // StartActivity.
        val a = launch()
        assertTrue(a is MainActivity && a.isFinishing)
        assertEquals(StartActivity::class.java.name, next(a).component!!.className)
    }

    @Test
    fun laterRunShowsMainScreenWithOptionsGridAndBanner() {
        val a = main()
        assertTrue(shown(a) is MainFragment)
        assertEquals(4, a.findViewById<RecyclerView>(R.id.listOption).adapter!!.itemCount)
        assertEquals(app.getString(R.string.app_name), a.supportActionBar!!.title)
        val banner = a.findViewById<ViewGroup>(R.id.adBottom) // ad_main 0: bottom
        // Up to 100 rounds of 50 ms, about five seconds, until the apps list is visible and the
        // banner has a child.
        for (i in 0 until 100) if (a.findViewById<View>(R.id.listApps).visibility != View.VISIBLE || banner.childCount == 0) { Thread.sleep(50); idle() }
        assertTrue(a.findViewById<RecyclerView>(R.id.listApps).adapter!!.itemCount > 0)
        assertTrue(banner.childCount > 0)
    }

    @Test
    fun startScreenLinksAndStart() {
        val a = launch(Intent(app, StartActivity::class.java))
        val text = a.findViewById<TextView>(R.id.textAgree)
        val s = text.text as Spanned
        // The agreement text carries two clickable spans in this order, opening SupportActivity
        // with "p" and "t".
        val spans = s.getSpans(0, s.length, ClickableSpan::class.java)
        assertEquals("Privacy Policy", s.substring(s.getSpanStart(spans[0]), s.getSpanEnd(spans[0])))
        assertEquals("Terms of Services", s.substring(s.getSpanStart(spans[1]), s.getSpanEnd(spans[1])))
        for ((span, data) in spans.zip(listOf("p", "t"))) {
            span.onClick(text)
            val support = next(a)
            assertEquals(SupportActivity::class.java.name, support.component!!.className)
            assertEquals(data, support.getStringExtra("data"))
        }
        a.findViewById<View>(R.id.textStart).performClick()
        idle()
        // Tapping start clears isStart, so later launches go straight to the main screen.
        assertFalse(SharedPrefManager.getInstance().isStart)
        assertTrue(waitAdId()) // the analytics job ran
        assertEquals(MainActivity::class.java.name, next(a).component!!.className)
        assertTrue(a.isFinishing)
    }

    /**
     * Up to 100 rounds of 50 ms; `false.also` sleeps and idles only while no ad id is stored, and
     * the result is true once one is.
     */
    private fun waitAdId() = (0 until 100).any { SharedPrefManager.getInstance().adId.isNotEmpty() || false.also { Thread.sleep(50); idle() } }

    @Test
    fun startScreenBackTwiceWithinTwoSecondsExits() {
        val a = launch(Intent(app, StartActivity::class.java))
        // The first back shows the press-again toast; after 2.1 s, past the two-second window, the
        // next back only restarts the window, and a third back inside it finishes.
        a.onBackPressed()
        assertEquals(app.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        a.onBackPressed()
        assertFalse(a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun optionsWithPermissionGrantedOpenEditorModesAndSavedToast() {
        // With both permissions granted up front, options open without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val a = main()
        for ((i, mode) in listOf("text_bg", "text_color").withIndex()) {
            clickOption(a, i)
            val editor = next(a)
            assertEquals(EditorActivity::class.java.name, editor.component!!.className)
            assertEquals(mode, editor.getStringExtra("mode"))
        }
        // Option 2 shows the no_image toast in this setup; option 3 swaps in the app store
        // fragment and its title.
        clickOption(a, 2)
        assertEquals(app.getString(R.string.no_image), ShadowToast.getTextOfLatestToast())
        clickOption(a, 3)
        assertTrue(shown(a) is AppStoreFragment)
        assertEquals(app.getString(R.string.more_apps), a.supportActionBar!!.title)
    }

    @Test
    fun permissionDeniedShowsSettingsAlertGrantedOpensEditor() {
        // A screen each: the system cancels a second request while the first is still open.
        fun answered(granted: Boolean) = main().also { a ->
            clickOption(a, 0)
            val request = shadowOf(a).lastRequestedPermission
            // One result per requested permission, two in all, all granted or all denied.
            a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(2) { if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
            idle()
        }
        answered(false)
        // A denial shows the permission_storage alert; a grant on a new screen opens the editor in
        // text_bg mode.
        val alert = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.permission_storage), alert.findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals("text_bg", next(answered(true)).getStringExtra("mode"))
    }

    @Test
    fun drawerEntriesInterstitialReloadAndBack() {
        val a = main()
        val drawer = a.findViewById<DrawerLayout>(R.id.drawerLayout)
        val nav = a.findViewById<NavigationView>(R.id.navView)
        for ((id, data) in listOf(R.id.nav_privacy to "p", R.id.nav_terms to "t")) {
            // Calls the drawer listener directly with each menu item; privacy sends "p" and terms
            // "t".
            a.onNavigationItemSelected(nav.menu.findItem(id))
            assertEquals(data, next(a).getStringExtra("data"))
        }
        a.onNavigationItemSelected(nav.menu.findItem(R.id.nav_share))
        val share = next(a)
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // Share wraps an ACTION_SEND whose text contains the given phrase in a chooser.
        assertTrue(share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("photos. Touch"))

        drawer.openDrawer(GravityCompat.START, false)
        nav.getHeaderView(0).performClick() // more apps, then the drawer closes
        settle(drawer)
        assertTrue(shown(a) is AppStoreFragment)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))

        // The observer is cleared and the dismiss callback must set it again, which shows
        // dismissing starts a new load.
        val ad = MainActivity.getInterstitialAd(a)!!
        ad.loader.observer = null
        ad.callbacks!!.onDismissed() // reloads: asks the catalogue for the next ad
        assertTrue(ad.loader.observer != null)

        drawer.openDrawer(GravityCompat.START, false)
        // Back first closes an open drawer, then returns from the app store to MainFragment with
        // the app name as title, then finishes.
        a.onBackPressed()
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        a.onBackPressed()
        idle()
        assertTrue(shown(a) is MainFragment)
        assertEquals(app.getString(R.string.app_name), a.supportActionBar!!.title)
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun updatePromptLaterTurnsItOff() {
        main()
        assertNull(ShadowDialog.getLatestDialog()) // bundled config: no newer version
        // Raising version_code to 2 makes the next MainActivity show the update dialog.
        configVersion(2)
        val a = main()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The positive button opens the store page; the negative one then turns App.isEnabled off.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("market://details?id=" + app.packageName, next(a).dataString)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse((app as App).isEnabled)
    }

    @Test
    fun notificationModeExtras() {
        val pkg = "com.example.other"
        val url = "https://example.com/x"
        // Makes the url resolvable so mode 2 can build a chooser around it.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "b"; name = "b.B" } })
        // The "data" extra is the url for mode 2 and the package otherwise; null mode adds no
        // "mode" extra.
        fun open(mode: Int?) = main(launcherIntent().apply { if (mode != null) putExtra("mode", mode); putExtra("data", if (mode == 2) url else pkg) })
        assertEquals("market://details?id=$pkg", next(open(1)).dataString) // app not installed: its store page
        // Mode 2 opens the url through a chooser, 3 shows the app store, 4 opens the package's
        // store page, and no mode shows MainFragment and starts nothing.
        assertEquals(url, next(open(2)).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.dataString)
        assertTrue(shown(open(3)) is AppStoreFragment)
        assertEquals("market://details?id=$pkg", next(open(4)).dataString)
        val plain = open(null)
        assertTrue(shown(plain) is MainFragment)
        assertEquals(null, next(plain))
    }
}
