package kotlinx.android.synthetic.main.tapads_fragment_store

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import app.ads.sdk.R

// Like the plugin's properties, these read null once the fragment's view is gone.
@Suppress("UNCHECKED_CAST")
private fun <T : View> Fragment.find(id: Int): T = view?.findViewById<View>(id) as T

/**
 * The ids come from the ads library's R, not the app's.
 */
val Fragment.listApps: RecyclerView get() = find(R.id.listApps)
val Fragment.adTop: FrameLayout get() = find(R.id.adTop)
