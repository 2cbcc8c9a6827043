/*
 * Shows a two-column grid of options, a three-column grid of other apps, and a banner ad. Tapping
 * option 3 navigates to the app store screen. Every other tap goes through askPermissionsThen, and
 * once permission is granted, PermissionResultCallback calls openOption, which starts the editor
 * or the gallery. The app list is loaded once through AppRepository; its observer,
 * AppsLoadCallback, stores the list in apps and calls setupAppList. The banner and the repository
 * observer outlive each view and are released only in onDestroy.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.start.controller

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.navigation.fragment.NavHostFragment

import com.crashlytics.android.Crashlytics

import ads.banner.AdBanner
import app.config.RemoteConfig
import app.ads.adapter.AppListAdapter
import core.common.app.util.showToast

import com.obnorio.base.apps.data.entity.AppEntity
import com.obnorio.base.apps.data.repository.AppRepository
import com.permission.library.PermissionHelper

import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.ResourceIds
import com.obnorio.tamiltextonphoto.writetamilonphoto.adapter.OnOptionClickListener
import com.obnorio.tamiltextonphoto.writetamilonphoto.adapter.OptionAdapter
import com.obnorio.tamiltextonphoto.writetamilonphoto.utils.MediaUtils
import com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller.EditorActivity
import com.obnorio.tamiltextonphoto.writetamilonphoto.gallery.controller.GalleryActivity
import com.obnorio.tamiltextonphoto.writetamilonphoto.model.Option

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

class MainFragment : Fragment(), OnOptionClickListener {

    /**
     * Built by the first setupBannerAd call and reused on later views through show(); destroyed
     * and cleared in onDestroy.
     */
    private var adBanner: AdBanner? = null
    private var optionAdapter: OptionAdapter? = null
    private var permissionHelper: PermissionHelper? = null
    /**
     * Assigned in onCreate only when there is a host activity. onViewCreated and onDestroy read
     * it, so it must be set by then.
     */
    private lateinit var appRepo: AppRepository
    /**
     * Filled by AppsLoadCallback and kept when the view is recreated, so a new view reuses the
     * list instead of loading it again.
     */
    internal var apps: CopyOnWriteArrayList<AppEntity>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let { appRepo = AppRepository(it.application) }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(ResourceIds.id.listOption).setHasFixedSize(true)
        val gridLayoutManager = GridLayoutManager(activity, 2)
        view.findViewById<RecyclerView>(ResourceIds.id.listOption).layoutManager =
                gridLayoutManager

        // The labels follow the numbers the click handlers branch on: 0 and 1 open the editor in
        // text_bg and text_color mode, 2 opens saved images, and 3 opens the app store screen.
        val options = ArrayList<Option>()
        options.add(Option(getString(R.string.text_bg), "option0"))
        options.add(Option(getString(R.string.text_color), "option1"))
        options.add(Option(getString(R.string.saved), "option2"))
        options.add(Option(getString(R.string.apps), "option3"))

        optionAdapter = OptionAdapter(this, options)

        view.findViewById<RecyclerView>(ResourceIds.id.listOption).adapter = optionAdapter

        // With no cached apps, the observer is registered before loadPage so that the result
        // reaches this fragment and setupAppList runs from the callback. Otherwise the grid is
        // built at once. The banner is set up on both paths.
        if (apps == null || apps!!.isEmpty()) {
            appRepo.observer = AppsLoadCallback(this)
            appRepo.loadPage(3)
            setupBannerAd()
        } else {
            setupAppList()
            setupBannerAd()
        }
    }

    /**
     * This can run from the repository callback after the view or the activity is gone. It returns
     * early when the activity is missing, destroyed or finishing, or when listApps is absent. apps
     * must be non-null here, and any exception is logged to Crashlytics instead of thrown.
     */
    internal fun setupAppList() {
        try {
            val hostActivity = activity ?: return
            if (hostActivity.isDestroyed || hostActivity.isFinishing) return
            if (view?.findViewById<RecyclerView>(ResourceIds.id.listApps) == null) return
            val adapter = AppListAdapter(hostActivity, 0, apps!!)
            val rv = view!!.findViewById<RecyclerView>(ResourceIds.id.listApps)
            if (rv.visibility != View.VISIBLE) {
                rv.visibility = View.VISIBLE
            }
            rv.setHasFixedSize(true)
            rv.isNestedScrollingEnabled = false
            rv.layoutManager = GridLayoutManager(hostActivity, 3)
            rv.adapter = adapter
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }

    }

    /**
     * Needs the fragment's view. The first call creates the banner in the chosen container,
     * registers the ad unit under key 0 and calls updateState. Later calls move the existing
     * banner into the new container with show().
     */
    private fun setupBannerAd() {
        // Remote config decides whether the banner sits at the top (1) or at the bottom.
        val adLocation = RemoteConfig.getInstance().adMain

        val adView: FrameLayout = if (adLocation == 1) {
            view!!.findViewById(ResourceIds.id.adTop)
        } else {
            view!!.findViewById(ResourceIds.id.adBottom)
        }

        if (adBanner == null) {
            adBanner = AdBanner(requireActivity(), 30, adView)
            adBanner!!.adUnitIds.put(0, getString(R.string.admob_banner_main))
            adBanner!!.updateState()
        } else {
            adBanner!!.show(adView)
        }
    }

    /**
     * Option 3 needs no permission and expects the host to be MainActivity so it can retitle the
     * action bar. Every other value is opened only after the permission request succeeds.
     * Exceptions go to Crashlytics.
     */
    override fun onOptionClick(option: Int) {
        try {
            if (option == 3) {
                NavHostFragment.findNavController(this).navigate(R.id.action_mainFragment_to_appStoreFragment)
                val actionBar = (activity as MainActivity).supportActionBar
                actionBar?.title = getString(R.string.more_apps)
            } else {
                askPermissionsThen(option)
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }

    }

    /**
     * Called by PermissionResultCallback once permission is granted. Values other than 0, 1 and 2
     * do nothing.
     */
    fun openOption(option: Int) {
        try {
            val hostActivity = activity ?: return
            when (option) {
                0 -> {
                    (hostActivity as MainActivity).showInterstitialAd()
                    val intent = Intent(hostActivity, EditorActivity::class.java)
                    intent.putExtra("mode", "text_bg")
                    startActivity(intent)
                }
                1 -> {
                    (hostActivity as MainActivity).showInterstitialAd()
                    val intent = Intent(hostActivity, EditorActivity::class.java)
                    intent.putExtra("mode", "text_color")
                    startActivity(intent)
                }
                2 -> {
                    val appDir = File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            getString(R.string.app_name)
                    )
                    // listFiles() can return null for an unreadable directory, which shows the
                    // same toast as an empty one.
                    if (appDir.exists() && appDir.listFiles()?.isNotEmpty() == true) {
                        // Only the first plain file counts. If the listing gives a subfolder and
                        // then a.jpg, the subfolder is skipped and the bucket id of a.jpg opens
                        // GalleryActivity. The loop breaks after that file whether or not a bucket
                        // id was found, so a null id opens nothing and shows no toast.
                        for (file in appDir.listFiles()) {
                            if (!file.isDirectory) {
                                val bucketId = MediaUtils.getBucketId(
                                        hostActivity.contentResolver,
                                        file.absolutePath
                                )
                                if (bucketId != null) {
                                    val intent = Intent(hostActivity, GalleryActivity::class.java)
                                    intent.putExtra("data", bucketId)
                                    startActivity(intent)
                                    (hostActivity as MainActivity).showInterstitialAd()
                                }
                                break
                            }
                        }
                    } else {
                        showToast(hostActivity, R.string.no_image)
                    }
                }
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }

    }

    /**
     * A new helper is made on each call and kept in permissionHelper for
     * onRequestPermissionsResult. The tapped option travels to PermissionResultCallback as its
     * requestCode.
     */
    private fun askPermissionsThen(requestCode: Int) {
        permissionHelper = PermissionHelper(
                this,
                arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                ),
                100
        )

        permissionHelper!!.request(PermissionResultCallback(this, requestCode))
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The safe call skips forwarding when this instance has made no request.
        permissionHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Only the top container is emptied here; the banner object itself lives until onDestroy.
     */
    override fun onDestroyView() {
        val adView = view?.findViewById<FrameLayout>(ResourceIds.id.adTop)
        adView?.removeAllViews()
        super.onDestroyView()
    }

    /**
     * Clearing the observer stops a late app load from calling setupAppList on a destroyed
     * fragment.
     */
    override fun onDestroy() {
        if (adBanner != null) adBanner!!.destroy()
        adBanner = null
        appRepo.observer = null
        super.onDestroy()
    }
}
