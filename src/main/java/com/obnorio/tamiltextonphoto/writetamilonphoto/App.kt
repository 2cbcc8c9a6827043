package com.obnorio.tamiltextonphoto.writetamilonphoto

import a.b.g.a_2
import android.app.Application
import android.content.Context
import android.support.v4.app.p
import c.d.e.c.i_2
import c.d.e.d_2
import ads.banner.l
import app.config.b_2
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.MobileAds
import d.a.a.a.f_2

class App : Application() {
    private var bannerAd: l? = null
    var isEnabled: Boolean = true

    override fun onCreate() {
        super.onCreate()
        val context = this
        // Runs first in onCreate, before the pending-items query on the same d_2 class.
        d_2.b(context)

        val pendingItems = d_2.a(context)
        // The flag on i_2 is set only when pending items exist at startup.
        if (!pendingItems.isEmpty()) {
            i_2.a().a(true)
        }
        b_2.b.a().k()
        MobileAds.initialize(context, getString(R.string.admob_app_id))

        c.e.a.c.d_2.o.a().a(context)
        val builder = f_2.Builder(context)
        builder.a(Crashlytics())
        f_2.a(builder.a())
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Hooked in attachBaseContext so it runs before onCreate.
        a_2.a(this)
    }

    private fun initBanner(context: p) {
        bannerAd = l(context, 20)
        bannerAd!!.a().put(0, getString(R.string.admob_banner_other))
        l.a(bannerAd!!, null, 1, null)
    }

    /**
     * Lazily creates one shared banner; later calls return the same instance and ignore the
     * context passed.
     */
    fun getBanner(context: p): l {
        if (bannerAd == null) {
            initBanner(context)
        }
        return this.bannerAd!!
    }

    /**
     * Safe to call repeatedly; after release the next getBanner builds a fresh banner.
     */
    fun releaseBanner() {
        if (bannerAd != null) {
            bannerAd!!.c()
            bannerAd = null
        }
    }
}
