/*
 * Handles value events from the Realtime Database reference that SupportActivity registers. When
 * the value is non-null, it hides the progress bar, renders the value as HTML into textContent,
 * and then sets up the ad banner.
 */
package com.obnorio.base.support

import android.os.Build
import android.text.Html
import android.util.Log
import android.widget.TextView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.core.app.R

internal class ContentResponseListener(private val activity: SupportActivity) : ValueEventListener {

    override fun onDataChange(snapshot: DataSnapshot) {
        try {
            // A missing node gives a null value, so the progress bar stays visible and no banner
            // is created.
            if (snapshot.getValue() != null) {
                activity.hideProgress()
                // From API 24 the flagged overload of Html.fromHtml is required, and older devices
                // use the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    activity.findViewById<TextView>(R.id.textContent).text = Html.fromHtml(snapshot.getValue(String::class.java), Html.FROM_HTML_MODE_LEGACY)
                else
                    @Suppress("DEPRECATION")
                    activity.findViewById<TextView>(R.id.textContent).text = Html.fromHtml(snapshot.getValue(String::class.java))
                // Runs on every non-null update, because addValueEventListener fires again each
                // time the value changes, so a new AdBanner is built each time.
                SupportActivity.initAdBanner(activity)
            }
        } catch (e: Exception) {
            // Any failure is only logged, which leaves the screen in whatever state it reached.
            Log.e("Tstr", "e " + e.message)
        }

    }

    override fun onCancelled(error: DatabaseError) {

    }
}
