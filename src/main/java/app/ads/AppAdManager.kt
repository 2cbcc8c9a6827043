/*
 * Puts either a rating view or a two-column grid of apps into a host container, choosing between
 * them from a stored preference. show picks the type and hands it to showAdType. The rating path
 * calls fetchApps once feedback arrives, so both paths end in the grid. fetchApps sets an observer
 * on the repository and asks it for a page, and buildGrid runs when the apps arrive, adding a
 * RecyclerView only while the activity is still usable. release clears the container, the observer
 * and the references, and any later callback then stops early in buildGrid because activity is
 * null.
 */
package app.ads

import android.app.Activity
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import app.ads.adapter.AppAdapter
import app.rating.FeedbackListener
import app.rating.RatingView
import app.config.SharedPrefManager
import com.crashlytics.android.Crashlytics
import com.obnorio.base.apps.data.entity.AppEntity
import com.obnorio.base.apps.data.repository.AppRepository
import com.obnorio.base.apps.data.repository.AppsObserver
import java.util.concurrent.CopyOnWriteArrayList

class AppAdManager() {

    /**
     * Only the secondary constructor assigns this, so the manager must be built through it before
     * show, fetchApps or release touch the repository.
     */
    private lateinit var appRepo: AppRepository
    private var adapter: AppAdapter? = null
    private var activity: Activity? = null
    private var container: ViewGroup? = null

    constructor(pContext: AppCompatActivity, root: ViewGroup) : this() {
        activity = pContext
        container = root
        appRepo = AppRepository(pContext.application)
    }

    // 200 shows the rating view, 100 the grid of apps
    private fun resolveAdType(): Int {
        return if (SharedPrefManager.getInstance().isRate) {
            200
        } else {
            100
        }
    }

    fun show() {
        showAdType(resolveAdType())
    }

    /**
     * Any value other than 100 or 200 does nothing.
     */
    fun showAdType(type: Int) {
        when (type) {
            100 -> {
                fetchApps()
            }
            200 -> {
                addActionView()
            }
        }
    }

    private fun addActionView() {
        activity?.let {
            val view = RatingView(it)
            // Any feedback, null included, leads to the app grid, which is added to the same
            // container beside the rating view.
            view.listener = (object : FeedbackListener {
                override fun onFeedback(feedback: String?) {
                    fetchApps()
                }
            })
            if (container == null || container?.getVisibility() != View.VISIBLE)
                container?.visibility = View.VISIBLE

            container?.addView(view)
        }
    }

    private fun fetchApps() {
        // Each call replaces the repository's single observer, so a later fetchApps takes over the
        // callback from an earlier one.
        appRepo.observer = (object : AppsObserver() {
            override fun onAppsLoaded(apps: CopyOnWriteArrayList<AppEntity>) {
                buildGrid(apps)
            }
        })
        appRepo.loadPage(2)
    }

    private fun buildGrid(list: List<AppEntity>) {
        // Exceptions raised while building views are logged to Crashlytics instead of being thrown
        // back into the repository callback.
        try {
            // A missing, destroyed or finishing activity, or a null container, each skip the grid,
            // so no views are created for a screen that is going away.
            activity ?: return

            if (activity!!.isDestroyed) return

            if (activity!!.isFinishing || container == null) return

            if (container!!.getVisibility() != View.VISIBLE)
                container!!.visibility = View.VISIBLE

            val gridView = RecyclerView(activity!!)
            gridView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            gridView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER)
            gridView.setHasFixedSize(true)
            val grid = GridLayoutManager(activity, 2)
            gridView.setLayoutManager(grid)
            adapter = AppAdapter(activity!!, list)
            gridView.adapter = adapter
            container!!.addView(gridView)
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
    }

    /**
     * After this, show can still start a load, but buildGrid returns at once and addActionView
     * does nothing, because activity and container stay null.
     */
    fun release() {
        adapter = null
        container?.removeAllViews()
        container = null
        appRepo.observer = null
        activity = null
    }
}
