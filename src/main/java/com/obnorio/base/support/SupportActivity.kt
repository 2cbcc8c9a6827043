/*
 * Shows a titled page whose HTML body is loaded from the database path /s/a/<data>, with "title"
 * and "data" read from the intent extras that openSupportPage sets. onCreate registers a
 * ContentResponseListener. That listener later calls back hideProgress and, through the companion,
 * setupAdBanner once content arrives.
 */
package com.obnorio.base.support

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.google.firebase.database.FirebaseDatabase
import com.core.app.R
import ads.banner.AdBanner
import app.config.SharedPrefManager

class SupportActivity : AppCompatActivity() {

    private var adBanner: AdBanner? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support)
        if (supportActionBar != null)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        if (supportActionBar != null)
            supportActionBar!!.setTitle(intent.getStringExtra("title"))
        // Increments the counter on every onCreate, including each recreation after a
        // configuration change.
        SharedPrefManager.getInstance().incrementCountInter()
        try {
            val link = intent.getStringExtra("data")
            // A null or empty key skips loading entirely, so the progress bar keeps showing.
            if (link != null && link.isNotEmpty())
                FirebaseDatabase.getInstance()
                        .getReference("/s/a/$link")
                        .addValueEventListener(ContentResponseListener(this))
        } catch (er: Exception) {
            Log.e("Tstr", "eUri " + er.message)
        }

    }

    fun hideProgress() {
        // Looks the view up again on each call, and only writes visibility when it is not already
        // GONE.
        if (findViewById<ProgressBar>(R.id.progressBar).visibility != View.GONE)
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    private fun setupAdBanner() {
        val adBottom : ViewGroup = findViewById(R.id.adBottom)
        adBanner = AdBanner(this, 10, adBottom)
        // Registers the banner unit id at key 0 before updateState, so the banner has an id when
        // it updates.
        adBanner!!.adUnitIds.put(0, getString(R.string.admob_banner_other))
        adBanner!!.updateState()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar's up arrow closes this screen instead of navigating to a parent.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        /**
         * Lets ContentResponseListener reach the private setupAdBanner, because a companion object
         * can call its class's private members.
         */
        internal fun initAdBanner(activity: SupportActivity) {
            activity.setupAdBanner()
        }
    }

}
