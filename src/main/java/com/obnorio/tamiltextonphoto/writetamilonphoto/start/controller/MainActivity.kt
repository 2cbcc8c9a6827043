/*
 * The launcher activity. onCreate first checks the stored start flag; when it is set, it forwards
 * to StartActivity and finishes before any layout is inflated. Otherwise it wires the toolbar,
 * drawer and menu, loads an interstitial, may offer an update, and on a fresh start acts on
 * notification extras. The drawer item, notification mode 3 and the companion's openMoreAppsFrom
 * all lead to openMoreApps, which navigates the host fragment and retitles the toolbar;
 * onBackPressed puts the app name back. The interstitial exists from onCreate until onDestroy, and
 * other classes reach it through the companion.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.start.controller

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem

import androidx.navigation.fragment.NavHostFragment

import com.crashlytics.android.Crashlytics

import ads.banner.TapAdsController
import app.config.SharedPrefManager

import com.obnorio.base.utility.isUpdateAvailable
import com.obnorio.base.utility.openApp
import com.obnorio.base.utility.openPlayStore
import com.obnorio.base.utility.openSupportPage
import com.obnorio.base.utility.openUrlInChrome
import com.obnorio.tamiltextonphoto.writetamilonphoto.App
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.utils.MediaUtils

/**
 * Launcher: on the first run it hands over to the start screen; otherwise it holds the toolbar, the
 * drawer and the navigation host (main screen -> more-apps screen) and the shared interstitial.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    private var interstitialAd: TapAdsController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The return keeps the rest of onCreate from running on an activity that is already
        // finishing. In that case interstitialAd stays null.
        if (SharedPrefManager.getInstance().isStart) {
            startActivity(Intent(this, StartActivity::class.java))
            finish()
            return
        }
        setContentView(R.layout.activity_main)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout)
        val toggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close)
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()
        val navView = findViewById<NavigationView>(R.id.navView)
        navView.setNavigationItemSelectedListener(this)
        navView.getHeaderView(0).setOnClickListener(DrawerOpenListener(this))

        interstitialAd = TapAdsController(this)
        // The main interstitial unit is registered under page 0 before load is called.
        interstitialAd!!.pages.put(0, getString(R.string.admob_inter_main))
        interstitialAd!!.callbacks = AdDismissListener(this)
        interstitialAd!!.load()

        // Update prompt, once per run of the app: Later turns it off through App.
        if ((application as App).isEnabled && isUpdateAvailable(this)) {
            AlertDialog.Builder(this, R.style.AlertDialogTheme)
                    .setMessage(R.string.update_available)
                    .setPositiveButton(R.string.update, RateAppListener(this))
                    .setNegativeButton(R.string.later, DisableAdsListener(this))
                    .show()
        }

        // savedInstanceState is null only on a fresh creation, so a rotation or recreation does
        // not open the notification target a second time.
        if (savedInstanceState == null) openNotificationTarget()
    }

    /**
     * The extras NotificationHelper.buildIntent puts: "mode" 1 app, 2 url, 3 item, 4 app store with
     * the target in "data"; without a mode this screen itself is the target.
     */
    private fun openNotificationTarget() {
        // Missing data becomes the empty string. Mode 0 or any value outside 1..4 matches no
        // branch and does nothing.
        val data = intent.getStringExtra("data") ?: ""
        when (intent.getIntExtra("mode", 0)) {
            1 -> openApp(this, data)
            2 -> openUrlInChrome(this, data)
            3 -> openMoreApps()
            4 -> openPlayStore(this, data)
        }
    }

    private fun openMoreApps() {
        try {
            // If the host fragment is missing, !! throws. That exception, like any thrown by
            // navigate, is caught below, so the tap only logs it.
            val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            NavHostFragment.findNavController(host).navigate(R.id.action_mainFragment_to_appStoreFragment)
            // The title changes only after navigate returns, because a throw skips this line.
            supportActionBar?.title = getString(R.string.more_apps)
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
    }

    fun showInterstitialAd() {
        interstitialAd?.show()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_apps -> openMoreApps()
            R.id.nav_share -> MediaUtils.shareApp(this)
            R.id.nav_privacy -> openSupportPage(this, "p", getString(R.string.privacy_policy))
            R.id.nav_terms -> openSupportPage(this, "t", getString(R.string.terms))
        }
        // The drawer closes for every item, including ids not matched above. Returning true marks
        // the item as selected.
        findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
        return true
    }

    override fun onBackPressed() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout)
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            // Pops the more-apps screen, or leaves the app from the main screen.
            super.onBackPressed()
            // This runs after the pop, so leaving the more-apps screen restores the app name. It
            // also runs when back finishes the activity.
            supportActionBar?.title = getString(R.string.app_name)
        }
    }

    override fun onDestroy() {
        // The callbacks are dropped before destroy, and the field is then cleared. After this,
        // showInterstitialAd does nothing and getInterstitialAd returns null.
        interstitialAd?.callbacks = null
        interstitialAd?.destroy()
        interstitialAd = null
        super.onDestroy()
    }

    companion object {
        /**
         * Gives other classes the private controller. It is null on first-run forwarding and after
         * onDestroy.
         */
        fun getInterstitialAd(activity: MainActivity): TapAdsController? = activity.interstitialAd

        fun openMoreAppsFrom(activity: MainActivity) = activity.openMoreApps()
    }
}
