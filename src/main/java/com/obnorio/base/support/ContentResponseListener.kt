package com.obnorio.base.support

import android.os.Build
import android.text.Html
import android.util.Log
import android.widget.TextView
import c.d.e.c.b_2
import c.d.e.c.c_2
import c.d.e.c.v
import com.core.app.R

internal class ContentResponseListener(private val activity: SupportActivity) : v {

    override fun a(er: b_2) {
        try {
            // Only a non-null payload updates the screen; otherwise the progress bar keeps
            // showing.
            if (er.b() != null) {
                activity.hideProgress()
                // FROM_HTML_MODE_LEGACY exists from API 24; older devices use the one-argument
                // form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    activity.findViewById<TextView>(R.id.textContent).text = Html.fromHtml(er.a(String::class.java), Html.FROM_HTML_MODE_LEGACY)
                else
                    @Suppress("DEPRECATION")
                    activity.findViewById<TextView>(R.id.textContent).text = Html.fromHtml(er.a(String::class.java))
                SupportActivity.initAdBanner(activity)
            }
        } catch (e: Exception) {
            Log.e("Tstr", "e " + e.message)
        }

    }

    /**
     * Errors are ignored, so on failure the progress bar is never hidden.
     */
    override fun a(error: c_2) {

    }
}
