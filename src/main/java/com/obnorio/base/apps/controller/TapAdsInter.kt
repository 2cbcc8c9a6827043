/*
 * Shows a full-screen interstitial for one app whose key arrives in the "data" extra. It uses
 * landscape when the "event" extra is 1 and portrait otherwise. onCreate starts an AppRepository
 * load, and its AppsObserver either closes the screen when no app comes back or hands the entity
 * to bindAd. bindAd fills the views, loads images with Glide, calls StoreNavigator.recordCounter
 * and wires the clicks. Tapping the ad, tapping the close icon and pressing Back all go through
 * dismissAd, which broadcasts the caller's "id" locally and then finishes.
 */
package com.obnorio.base.apps.controller

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.ads.sdk.R
import app.locale.LocaleActivity
import app.tracking.StoreNavigator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.crashlytics.android.Crashlytics
import com.obnorio.base.apps.data.entity.AppEntity
import com.obnorio.base.apps.data.repository.AppRepository
import com.obnorio.base.apps.data.repository.AppsObserver
import com.obnorio.base.utility.isPackageInstalled
import com.obnorio.base.utility.resolveImageSource
import com.obnorio.base.utility.setStatusBarColor

class TapAdsInter : LocaleActivity() {

    private var extraData: String? = null
    private lateinit var appRepo : AppRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This extra may be null or empty. In that case no load starts, appRepo stays
        // uninitialised and the layout is shown without bound content.
        extraData = (intent.getStringExtra("data"))
        // requestWindowFeature must run before setContentView, which is why it comes ahead of the
        // layout choice below.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // A missing "event" extra falls back to 0, so only an explicit 1 gives the landscape
        // layout.
        if (intent.getIntExtra("event", 0) == 1) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            setContentView(R.layout.tapads_interstitial_landscape)
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            setContentView(R.layout.tapads_interstitial_portrait)
        }

        setStatusBarColor(this, ContextCompat.getColor(this, android.R.color.black))

        if (!TextUtils.isEmpty(extraData)) {
            appRepo = AppRepository(application)
            appRepo.observer = (object : AppsObserver() {
                override fun onAppLoaded(app: AppEntity?) {
                    try {
                        // The load can finish after the user has left, so binding the views of a
                        // finishing or destroyed activity is skipped.
                        if (this@TapAdsInter.isDestroyed || this@TapAdsInter.isFinishing) {
                            return
                        }

                        // With no entity there is nothing to bind, so the activity closes rather
                        // than staying blank.
                        if (app == null) {
                            this@TapAdsInter.finish()
                        } else {
                            bindAd(app)
                        }
                    }
                    catch (ex: Exception) {
                        Crashlytics.logException(ex)
                    }
                }
            })
            appRepo.loadApp(extraData!!)
        }
    }

    private fun bindAd(ad: AppEntity) {
        // Populate ad fields
        val layout: View = findViewById(R.id.layoutInter)
        val headline: TextView = findViewById(R.id.textName)
        val body: TextView = findViewById(R.id.textDesc)
        val image: ImageView = findViewById(R.id.imageCover)
        val icon: ImageView = findViewById(R.id.imageIcon)
        val callAction: Button = findViewById(R.id.buttonAction)
        val closeAd: ImageView = findViewById(R.id.imageClose)

        // One options object serves both requests, so the cover and the icon show the same
        // placeholder colour while loading.
        val requestOptions = RequestOptions().placeholder(R.color.colorPrimaryLight)
        Glide.with(this)
                .load(resolveImageSource(this, ad.enabled, ad.cover))
                .apply(requestOptions)
                .into(image)

        Glide.with(this)
                .load(resolveImageSource(this, ad.enabled, ad.icon))
                .apply(requestOptions)
                .into(icon)

        headline.text = ad.name
        body.text = ad.description

        // The button label is chosen in order: a non-empty summary wins; otherwise the open string
        // is used when isPackageInstalled reports ad.uri as installed; otherwise the label from
        // the layout stays.
        if (!TextUtils.isEmpty(ad.summary))
            callAction.text = ad.summary
        else if (isPackageInstalled(this, ad.uri))
            callAction.text = getString(R.string.open)

        // The whole layout is the click target. The link opens and the counter is incremented
        // before dismissAd finishes the activity.
        layout.setOnClickListener {
            StoreNavigator.openLink(this@TapAdsInter, ad.uri)
            StoreNavigator.incrementCounter(it.context, ad.appId)
            dismissAd()
        }
        closeAd.setOnClickListener { dismissAd() }

        // This call runs once per bind, before any click, and is separate from the click counter
        // above.
        StoreNavigator.recordCounter(this, ad.appId)
    }

    private fun dismissAd() {
        try {
            // The id is read as Serializable, so it is forwarded whatever Serializable type the
            // caller put in.
            val id = intent.getSerializableExtra("id")
            if (id != null) {
                // The broadcast is sent only when the caller supplied an id. Only receivers
                // registered with LocalBroadcastManager for the "event" action in this process get
                // it.
                val intent = Intent("event")
                intent.putExtra("id", id)

                LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(intent)
            }
        } catch (ex: Exception) {
            Crashlytics.logException(ex)
        }
        // finish runs even when building or sending the broadcast throws, because that exception
        // is caught above.
        finish()
    }

    override fun onBackPressed() {
        // Back is routed through dismissAd instead of super, so the caller gets the same broadcast
        // as for a close tap.
        dismissAd()
    }
}
