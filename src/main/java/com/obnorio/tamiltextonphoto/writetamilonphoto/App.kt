/*
 * Runs process-wide setup once at start: Firebase with offline database persistence, remote config
 * defaults, the ads SDK, a notification channel, shared preferences and Crashlytics through
 * Fabric, after MultiDex has been installed in attachBaseContext. It also keeps one banner ad for
 * the whole process. getBanner builds the banner from the activity passed on the first call and
 * returns that same instance on every later call, even from another activity. The banner is
 * rebuilt only after releaseBanner has destroyed and cleared it.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto

import android.support.multidex.MultiDex
import android.app.Application
import android.content.Context
import android.os.Build
import android.support.v4.app.FragmentActivity
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.FirebaseApp
import ads.banner.AdBanner
import app.config.RemoteConfig
import app.config.SharedPrefManager
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.MobileAds
import com.obnorio.tamiltextonphoto.writetamilonphoto.push.helper.NotificationHelper
import io.fabric.sdk.android.Fabric

class App : Application() {
    private var bannerAd: AdBanner? = null
    var isEnabled: Boolean = true

    override fun onCreate() {
        super.onCreate()
        // Runs first in onCreate, before the apps query on the same FirebaseApp class.
        FirebaseApp.initializeApp(this)

        val firebaseApps = FirebaseApp.getApps(this)
        // Persistence is turned on only when an app exists at startup.
        if (!firebaseApps.isEmpty()) {
            FirebaseDatabase.getInstance().setPersistenceEnabled(true)
        }
        RemoteConfig.getInstance().applyDefaults()
        MobileAds.initialize(this, getString(R.string.admob_app_id))
        // Notification channels exist only from Android O (API 26), so older devices skip this
        // step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) NotificationHelper.createChannel(this)

        SharedPrefManager.getInstance().initialize(this)
        val builder = Fabric.Builder(this)
        builder.kits(Crashlytics())
        Fabric.with(builder.build())
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installing here, before onCreate runs, loads the secondary dex files before any class in
        // them is used.
        MultiDex.install(this)
    }

    private fun initBanner(context: FragmentActivity) {
        bannerAd = AdBanner(context, 20)
        bannerAd!!.adUnitIds.put(0, getString(R.string.admob_banner_other))
        bannerAd!!.updateState()
    }

    fun getBanner(context: FragmentActivity): AdBanner {
        if (bannerAd == null) {
            initBanner(context)
        }
        // The non-null assertion holds because initBanner has just assigned bannerAd whenever it
        // was null.
        return this.bannerAd!!
    }

    fun releaseBanner() {
        if (bannerAd != null) {
            bannerAd!!.destroy()
            bannerAd = null
        }
    }
}
