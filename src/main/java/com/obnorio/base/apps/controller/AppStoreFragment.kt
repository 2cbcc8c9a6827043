/*
 * Shows a vertical list of apps in a fragment, with an ad banner above it. When the view is
 * created, the fragment either asks AppRepository for a page of apps through an AppsObserver
 * callback or, if it already holds a non-empty list from an earlier view, binds that list at once.
 * Both routes end in populateList. The repository is built in onCreate, so it exists before
 * onViewCreated registers the observer. onDestroyView destroys the banner and clears the observer.
 */
package com.obnorio.base.apps.controller

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ads.sdk.R
import ads.banner.AdBanner
import app.config.RemoteConfig
import app.ads.adapter.AppListAdapter
import com.crashlytics.android.Crashlytics
import com.obnorio.base.apps.data.entity.AppEntity
import com.obnorio.base.apps.data.repository.AppRepository
import com.obnorio.base.apps.data.repository.AppsObserver
import kotlinx.android.synthetic.main.tapads_fragment_store.*
import java.util.concurrent.CopyOnWriteArrayList

class AppStoreFragment : Fragment() {

    private lateinit var appRepo: AppRepository
    private lateinit var native: AdBanner
    /**
     * This list lives in the fragment instance, not in the view, so it survives onDestroyView. A
     * later onViewCreated on the same instance reuses it instead of loading again.
     */
    private var apps: CopyOnWriteArrayList<AppEntity>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appRepo = AppRepository(activity!!.application)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.tapads_fragment_store, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        if (apps == null || apps!!.isEmpty()) {
            appRepo.observer = object : AppsObserver() {
                override fun onAppsLoaded(apps: CopyOnWriteArrayList<AppEntity>) {
                    try {
                        // The list is stored before populateList runs because that method reads
                        // this field, not the callback argument.
                        this@AppStoreFragment.apps = apps
                        populateList()
                    } catch (ex: Exception) {
                        Crashlytics.logException(ex)
                    }
                }
            }
            appRepo.loadPage(10)
        } else {
            populateList()
        }

        // A new banner is created on every onViewCreated, which pairs with the destroy call in
        // onDestroyView.
        native = AdBanner(activity!!, 30, adTop)
        native.showAdLabel = RemoteConfig.getInstance().isSponsored
        native.holdLoading = true
        native.updateState(2)
    }

    private fun populateList() {
        try {
            if (activity == null || apps == null) {
                return
            }

            if (activity!!.isDestroyed || activity!!.isFinishing) {
                return
            }

            // The synthetic view reference is null when the callback arrives after the view is
            // gone, so binding is skipped in that case.
            if (listApps == null) {
                return
            }

            val adapter = AppListAdapter(activity!!, 1, apps!!)
            listApps.setHasFixedSize(true)
            listApps.isNestedScrollingEnabled = false
            listApps.layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
            listApps.adapter = adapter
        } catch (ex: Exception) {
            Crashlytics.logException(ex)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

        native.destroy()
        // Clearing the observer stops the repository from holding a callback into this fragment
        // once its view is destroyed.
        appRepo.observer = null
    }

    companion object
}
