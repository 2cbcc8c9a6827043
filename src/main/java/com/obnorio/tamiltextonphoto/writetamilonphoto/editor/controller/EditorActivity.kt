/*
 * Runs the photo editor screen: a background image under a sticker canvas, a sideways option bar,
 * and a panel (layoutOption) that each option refills with assets, stickers, colors or canvas
 * layouts. Backgrounds go through applyImage into imageBackground, and imageData keeps the source
 * so the choice survives recreation. Text from the text editor and bitmaps from asset panels are
 * added to stickerView as stickers. Gallery, camera, crop, text and save screens are chained
 * through startActivityForResult and dispatched by request code in onActivityResult. Many actions
 * end in showAd, which uses a shared counter in SharedPrefManager to show the interstitial only
 * once a threshold is reached, and a first-run tutorial points at the option bar after it is laid
 * out.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.app.AppCompatDelegate
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import ads.banner.AdBanner
import ads.banner.TapAdsController
import app.config.SharedPrefManager
import core.common.app.util.showToast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.crashlytics.android.Crashlytics
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView
import com.obnorio.base.utility.getDrawableId
import com.obnorio.base.utility.hasStorageAndCameraPermission
import com.obnorio.base.utility.setStatusBarColor
import com.obnorio.stickerview.StickerItem
import com.obnorio.stickerview.StickerView
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.store.adapter.AssetListener
import com.obnorio.tamiltextonphoto.writetamilonphoto.store.adapter.FragmentListPagerAdapter
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.controller.AssetFragment
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.loader.CategoryLoader
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model.AssetCategory
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model.AssetItem
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model.GradientItem
import com.obnorio.tamiltextonphoto.writetamilonphoto.AssetView
import com.obnorio.tamiltextonphoto.writetamilonphoto.AssetViewListener
import com.obnorio.tamiltextonphoto.writetamilonphoto.editor.adapter.ItemSelectionListener
import com.obnorio.tamiltextonphoto.writetamilonphoto.editor.adapter.OptionAdapter
import com.obnorio.tamiltextonphoto.writetamilonphoto.editor.adapter.OptionListener
import com.obnorio.tamiltextonphoto.writetamilonphoto.editor.adapter.TextOptionAdapter
import com.obnorio.tamiltextonphoto.writetamilonphoto.model.OptionEditor
import com.obnorio.tamiltextonphoto.writetamilonphoto.model.TextSettings
import com.obnorio.tamiltextonphoto.writetamilonphoto.editor.utility.ResizeTransform
import com.obnorio.tamiltextonphoto.writetamilonphoto.style.TextStyleBuilder
import com.obnorio.tamiltextonphoto.writetamilonphoto.editor.view.ColorSeekBar
import com.obnorio.tamiltextonphoto.writetamilonphoto.gallery.controller.GalleryActivity
import com.obnorio.tamiltextonphoto.writetamilonphoto.utils.MediaUtils
import com.permission.library.PermissionHelper
import kotlinx.android.synthetic.main.activity_editor.*
import kotlinx.android.synthetic.main.tutorial_horizontal_option.*
import java.util.Random

/**
 * Acts as the callback target for asset panels, option and layout lists, Glide loads and
 * background touches, so the interface methods below are entered from different widgets and
 * libraries rather than from one flow.
 */
class EditorActivity : AppCompatActivity(), AssetListener, OptionListener, RequestListener<Drawable>, View.OnTouchListener, ItemSelectionListener, AssetViewListener {

    private var bannerAd: AdBanner? = null
    /**
     * Created and loaded by setupInterstitialAd, shown only from showAd, and torn down in
     * onDestroy; showAd checks it for null, which it is after onDestroy.
     */
    internal var interstitialAd: TapAdsController? = null
    /**
     * Chooses the option bar and the starting background: "text_color" gives color options and a
     * solid primary-color background, and any other value, null included, gives background options
     * and an image.
     */
    private var mode: String? = ""
    /**
     * Read only from the launching intent; after recreation it stays "", so openDeepLinkItem
     * matches nothing and does not reopen the panel.
     */
    private var deepLink: String? = ""
    private var permissionHelper: PermissionHelper? = null
    private var optionLoader: CategoryLoader? = null
    /**
     * The current background source handed to Glide; it is saved and restored so
     * setBackgroundImage reuses it instead of picking a random one.
     */
    private var imageData: Any? = null
    /**
     * Remembered by onAssetPreview when no category comes with it, so a later onAssetClick(null)
     * can still apply it.
     */
    private var selectedAsset: AssetItem? = null
    private var selectedCategory: AssetCategory? = null
    /**
     * Set when the camera is launched and read when the capture result arrives; it is not written
     * in onSaveInstanceState, so after recreation it is null and that result is dropped.
     */
    private var cameraUri: Uri? = null
    /**
     * Id of the last option handled by selectOption; a second tap on the same panel option toggles
     * the panel instead of rebuilding it.
     */
    private var selectedOptionId = ""
    private var assetView: AssetView? = null
    /**
     * Main-thread handler that showAd uses to post HideLoadingRunnable 500 ms later when it is
     * asked to show the loading view first.
     */
    internal val handler = Handler()
    /**
     * Set once a tutorial is put on screen so onStart does not show it again; finishTutorial
     * clears it.
     */
    private var tutorialShown: Boolean = false
    /**
     * Default count of counted actions that showAd waits for before the interstitial may appear.
     */
    private val adThreshold = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_editor)
        setStatusBarColor(this, Color.BLACK)
        // A restored bundle carries the saved mode and background; getString falls back to
        // "text_bg" when the key is missing or holds null, which lands in the background-options
        // branch.
        if (savedInstanceState != null) {
            imageData = savedInstanceState.get("data")
            mode = savedInstanceState.getString("mode", "text_bg")
        } else {
            // A null mode from the intent is allowed and also selects background options.
            mode = intent.getStringExtra("mode")
            deepLink = intent.getStringExtra("deep_link")
        }
        // The bar scrolls sideways; setHasFixedSize tells RecyclerView that adapter changes don't
        // alter the list's own size.
        listOption.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        listOption.setHasFixedSize(true)
        imageBackground.setOnTouchListener(this)
        // Must run after mode is set, because it branches on it.
        setBackgroundImage(imageBackground)
        // Options come from two parallel string arrays; loadOptions pairs them by index.
        var options = when (mode) {
            "text_color" -> loadOptions(
                    R.array.editor_color_id,
                    R.array.editor_color_name
            )
            else -> loadOptions(
                    R.array.editor_background_id,
                    R.array.editor_background_name
            )
        }

        listOption.adapter = OptionAdapter(this, this, options)
        setupInterstitialAd()
        stickerView.setLocked(false)
        stickerView.setConstrained(true)
        bannerAd = AdBanner(this, 10)
        with(bannerAd!!) {
            adUnitIds.put(0, getString(R.string.admob_banner_editor))
            updateState()
        }
        openDeepLinkItem()
    }

    /**
     * Only the "item" deep link is handled: it opens the background asset panel and records "item"
     * as selected, so tapping that option afterwards toggles the panel rather than reloading it. A
     * null or unknown link does nothing.
     */
    private fun openDeepLinkItem() {
        try {
            if (deepLink != null) {
                when (deepLink) {
                    "item" -> {
                        layoutOption.visibility = View.VISIBLE
                        showAssetFragment(getString(R.string.background), "b", 14)
                        selectedOptionId = "item"
                    }
                }
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
    }


    /**
     * Opens an AssetView overlay on top of the editor for the given item; the reference is kept so
     * hideAssetPanel and onDestroy can remove and destroy it, and onBackPressed ignores back while
     * it exists.
     */
    override fun onAssetApply(assetItem: AssetItem, category: AssetCategory) {
        assetView = AssetView(this)
        with(assetView!!) {
            setListener(this@EditorActivity)
            setAssetModel(assetItem)
            setCategoryModel(category)
            activityEditor.addView(this)
            show()
        }
    }

    /**
     * The overlay is removed first; then a category whose b is "b" is applied as the background
     * through onAssetClick, and every other category is loaded as a sticker. Any exception is
     * dropped.
     */
    override fun onAssetSelected(assetItem: AssetItem, category: AssetCategory) {
        hideAssetPanel()
        try {
            when (category.b) {
                "b" -> {
                    selectedCategory = category
                    onAssetClick(assetItem)
                }
                else -> loadAssetImage(assetItem, category)
            }
        } catch (e: Exception) {
        }
    }

    override fun onAssetDismissed() {
        hideAssetPanel()
    }

    /**
     * Each call goes through showAd with default arguments, so closing an overlay counts toward
     * the interstitial threshold even when none was open; assetView is nulled either way.
     */
    private fun hideAssetPanel() {
        try {
            showAd()
            if (assetView != null) {
                val view = assetView!!
                activityEditor.removeView(view)
                view.destroy()
            }
            assetView = null
        } catch (e: Exception) {
        }
    }

    /**
     * Used for tutorial step 0: the banner is hidden, the overlay layout is inflated into the
     * editor, and clicks on it go to AdDismissClickListener with the step number.
     */
    private fun showTutorialOverlay(position: Int) {
        if (adBottom.visibility != View.GONE){
            adBottom.visibility=View.GONE
        }
        val tutorialView = LayoutInflater.from(this).inflate(R.layout.tutorial_horizontal_option, tutorialHorizontalOption)
        activityEditor.addView(tutorialView)
        activityEditor.findViewById<RelativeLayout>(R.id.tutorialHorizontalOption).setOnClickListener(AdDismissClickListener(this, position))
    }

    /**
     * position is the stored tutorialCount. Step 0 uses the full overlay; later steps spotlight
     * the first option in the bar, which needs its view holder to be bound. If it isn't bound,
     * nothing is shown and tutorialShown stays false, so the next onStart tries again.
     */
    internal fun showOptionTutorial(position: Int) {
        try {
            if (position == 0) {
                showTutorialOverlay(position)
                tutorialShown = true
            } else {
                if (listOption == null) {
                    return
                }
                if (listOption.findViewHolderForAdapterPosition(0) != null) {
                    val firstItem = listOption.findViewHolderForAdapterPosition(0)?.itemView
                    if (firstItem != null) {

                        val target = TapTarget.forView(firstItem, getString(R.string.tutorial_text), "")
                        with(target) {
                            cancelable(false)
                            tintTarget(true)
                        }
                        TapTargetView.showFor(this, target, FadeTransitionListener(this, position))
                        tutorialShown = true
                    }
                }
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
    }

    /**
     * Clicks the first option as if the user had, turns the tutorial flag off and stores position
     * + 1, so a finished step 0 leaves tutorialCount at 1.
     */
    internal fun finishTutorial(position: Int) {
        try {
            val firstItem = listOption?.findViewHolderForAdapterPosition(0)?.itemView
            if (firstItem != null) {
                firstItem.performClick()
            }
            SharedPrefManager.getInstance().isTutorial = false
            SharedPrefManager.getInstance().tutorialCount = position + 1
            tutorialShown = false
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
    }

    /**
     * A height of 0 means the option list has not been laid out yet, so the tutorial is handed to
     * a pre-draw listener; otherwise the step stored in tutorialCount is shown at once.
     */
    fun showTutorialIfReady() {
        try {
            if (listOption.height == 0) {
                listOption.viewTreeObserver.addOnPreDrawListener(OptionListPreDrawListener(this))
            } else {
                showOptionTutorial(SharedPrefManager.getInstance().tutorialCount)
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The keys onCreate reads back; imageData is a drawable id, a file path or link, or a Uri.
        outState.putString("mode", mode)
        // Only these three types are written; any other value, null included, is not saved, and
        // the next onCreate picks a random background.
        when (val data = imageData) {
            is Parcelable -> outState.putParcelable("data", data)
            is Int -> outState.putInt("data", data)
            is String -> outState.putString("data", data)
        }
    }

    /**
     * Runs on every return to the screen, including from the gallery, camera, text and save
     * screens, so each return also raises the interstitial counter by one.
     */
    override fun onStart() {
        super.onStart()
        bannerAd?.show(adBottom)
        SharedPrefManager.getInstance().incrementCountInter()
        // Clears the loading view that saveAndShare or showAd with showLoading turned on.
        if (loading.visibility != View.GONE) loading.visibility = View.GONE
        // The tutorial runs only while the stored flag is on and none is already on screen.
        if (SharedPrefManager.getInstance().isTutorial && !tutorialShown) {
            showTutorialIfReady()
        }
    }


    /**
     * Loading at creation gives an ad time to be ready before showAd checks adData.ready; the
     * callback holds this activity until onDestroy clears it.
     */
    private fun setupInterstitialAd() {
        interstitialAd = TapAdsController(this)
        with(interstitialAd!!) {
            pages.put(0, getString(R.string.admob_inter_editor))
            callbacks = AdCloseCallback(this@EditorActivity)
        }
        interstitialAd!!.load()
    }


    /**
     * Counts an action or shows the interstitial. Below the threshold, or with no ad ready, the
     * counter rises by one; otherwise the ad is shown, either at once or after 500 ms behind the
     * loading view, and the counter resets to 0. With the default threshold 2 and counter 0, two
     * counted calls raise it to 2 and the third shows a ready ad.
     */
    internal fun showAd(adShowThreshold: Int = adThreshold, showLoading: Boolean = false) {
        if (interstitialAd != null) {

            val adData = interstitialAd!!
            if (SharedPrefManager.getInstance().countInter < adShowThreshold || !adData.ready) {
                SharedPrefManager.getInstance().incrementCountInter()
            } else {
                if (showLoading) {
                    loading.visibility = View.VISIBLE
                    handler.postDelayed(HideLoadingRunnable(adData, this, adShowThreshold, showLoading), 500L)
                } else {
                    adData.show()
                }

                // The reset happens in both branches, also when the show is only scheduled.
                SharedPrefManager.getInstance().countInter = 0
            }
        }
    }

    /**
     * Pairs each id with the name at the same index and uses the id again as the third value; the
     * names array must be at least as long as the ids, or names[index] throws.
     */
    private fun loadOptions(idArray: Int, nameArray: Int): ArrayList<OptionEditor> {
        val options = ArrayList<OptionEditor>()
        val ids = resources.getStringArray(idArray)
        val names = resources.getStringArray(nameArray)
        ids.forEachIndexed { index, id ->
            options.add(OptionEditor(id, names[index], ids[index]))
        }
        return options
    }

    /**
     * Returning false lets Glide go on with its normal failure handling on the target after the
     * toast.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirst: Boolean): Boolean {
        showToast(this, R.string.invalid_image)
        return false
    }

    /**
     * Sizes the sticker canvas to the loaded drawable's intrinsic width and height; returning
     * false lets Glide still put the drawable into imageBackground.
     */
    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirst: Boolean): Boolean {
        val heightParam = resource.intrinsicHeight
        val widthParam = resource.intrinsicWidth
        stickerView.layoutParams.height = heightParam
        stickerView.layoutParams.width = widthParam
        stickerView.requestLayout()
        return false
    }

    /**
     * Any touch on the background hides the sticker handles and redraws; returning false leaves
     * the event unconsumed.
     */
    override fun onTouch(v: View, event: MotionEvent?): Boolean {
        stickerView.hideIcons(true)
        stickerView.invalidate()
        return false
    }


    /**
     * Before the first layout the view's height is 0, so the work is handed to a pre-draw listener
     * instead of sizing the image against zero dimensions in applyImage.
     */
    fun setBackgroundImage(imageView: ImageView) {
        if (imageView.height == 0) {
            imageView.viewTreeObserver.addOnPreDrawListener(ImageViewPreDrawListener(this, imageView))
        } else {
            when (mode) {
                "text_color" -> {

                    val background = ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary))
                    imageBackground.setImageDrawable(background)
                }
                else -> {
                    // Random().nextInt(14) returns 0 to 13, so the name runs from "b1" to "b14",
                    // matching the 14 passed when the "b" asset panel is opened.
                    val name = "b" + (Random().nextInt(14) + 1)
                    // A background picked before the activity was recreated is applied again.
                    val path = imageData ?: getDrawableId(this, name)
                    applyImage(path)
                }
            }


        }

    }


    /**
     * With a category the item is loaded as a sticker right away; without one it is only
     * remembered for onAssetClick.
     */
    override fun onAssetPreview(model: AssetItem, categoryModel: AssetCategory?) {

        if (categoryModel != null) {
            loadAssetImage(model, categoryModel)
        } else {
            selectedAsset = model
        }
    }


    /**
     * The two color strings are parsed in order as the first and last colors of a TOP_BOTTOM
     * gradient and set on imageBackground directly, not through Glide, so onResourceReady does not
     * resize the canvas and imageData keeps its old value.
     */
    override fun onGradientClick(model: GradientItem) {
        val gradientArray = intArrayOf(Color.parseColor(model.t), Color.parseColor(model.b))
        val gradient = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientArray)
        imageBackground.setImageDrawable(gradient)
        showAd(adThreshold, true)
    }

    /**
     * A null model reuses the asset last remembered by onAssetPreview. The resolved path is stored
     * in imageData so the background survives recreation; the panel is then closed and the action
     * counted by showAd.
     */
    override fun onAssetClick(model: AssetItem?) {
        if (model != null) {
            selectedAsset = model
        }

        if (selectedAsset != null) {

            imageData = MediaUtils.resolveAssetPath(this, "b", selectedAsset!!)
            applyImage(imageData)
        }
        if (layoutOption.visibility == View.VISIBLE) {
            layoutOption.visibility = View.GONE
        }
        showAd(adThreshold, true)
    }

    /**
     * Sizes the image for the space above the option panel: container's width, and its height
     * minus layoutOption's, so 1080 x 1920 with a 300 px panel gives 1080 x 1620. Both caches are
     * skipped, so each call decodes the source again, and this activity receives Glide's success
     * and failure callbacks.
     */
    private fun applyImage(imageData: Any?) {
        val requestOptions = RequestOptions()
        val width = container.width
        val height = container.height
        val heightParam = height - layoutOption.height
        val appliedOptions = requestOptions.transform(ResizeTransform(width, heightParam))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(android.R.color.transparent)
        Glide.with(this)
                .load(imageData)
                .apply(appliedOptions)
                .listener(this)
                .into(imageBackground)
    }

    /**
     * Every option waits for both storage and camera permission, even ones that use neither; the
     * option is passed along with type 1 so the permission callback has it.
     */
    override fun onOptionSelected(option: OptionEditor) {
        if (hasStorageAndCameraPermission(this)) {
            selectOption(option)
        } else {
            askPermissions(1, option)
        }
    }

    /**
     * Switching to a different option first removes any AssetFragment; commitAllowingStateLoss
     * lets this run even after state is saved. Repeating the same panel option toggles
     * layoutOption and returns early, before selectedOptionId is written, while text, photo,
     * camera and done run again on every tap. Any id reaching the end, an unknown one included,
     * becomes the selected id.
     */
    internal fun selectOption(option: OptionEditor) {
        try {
            if (selectedOptionId != option.id) {
                val fm = supportFragmentManager
                if (fm.fragments.size > 0) {

                    val ft = supportFragmentManager.beginTransaction()
                    for (fragment in supportFragmentManager.fragments) {
                        when (fragment) {
                            is AssetFragment -> ft.remove(fragment)
                        }
                    }
                    ft.commitAllowingStateLoss()
                }
            }

            when (option.id) {
                "wish" -> {
                    if (selectedOptionId == option.id) {
                        if (layoutOption.visibility == View.VISIBLE) {
                            layoutOption.visibility = View.GONE
                        } else {
                            layoutOption.visibility = View.VISIBLE
                        }
                        return
                    }
                    // Each panel option opens the asset list with its own folder string and
                    // number, which showAssetFragment writes into the category it passes to the
                    // fragment.
                    showAssetFragment(option.name, "stw", 8)
                }
                "text" -> {
                    if (layoutOption.visibility != View.GONE) layoutOption.visibility = View.GONE
                    val intent = Intent(this, EditorTextActivity::class.java)
                    // The text settings come back as request 4.
                    startActivityForResult(intent, 4)
                }
                "sticker" -> {
                    if (selectedOptionId == option.id) {
                        if (layoutOption.visibility == View.VISIBLE) {
                            layoutOption.visibility = View.GONE
                        } else {
                            layoutOption.visibility = View.VISIBLE
                        }
                        return
                    }
                    showStickerPanel()
                }
                "item" -> {
                    if (selectedOptionId == option.id) {
                        if (layoutOption.visibility == View.VISIBLE) {
                            layoutOption.visibility = View.GONE
                        } else {
                            layoutOption.visibility = View.VISIBLE
                        }
                        return
                    }
                    showAssetFragment(option.name, "b", 14)
                }
                "gradient" -> {
                    if (selectedOptionId == option.id) {
                        if (layoutOption.visibility == View.VISIBLE) {
                            layoutOption.visibility = View.GONE
                        } else {
                            layoutOption.visibility = View.VISIBLE
                        }
                        return
                    }
                    showAssetFragment(option.name, "g", 10)
                }
                "color" -> {
                    if (selectedOptionId == option.id) {
                        if (layoutOption.visibility == View.VISIBLE) {
                            layoutOption.visibility = View.GONE
                        } else {
                            layoutOption.visibility = View.VISIBLE
                        }
                        return
                    }
                    showColorPanel()
                }
                "photo" -> openGalleryAndHide()
                "camera" -> openCameraAndHide()
                "layout" -> {
                    if (selectedOptionId == option.id) {
                        if (layoutOption.visibility == View.VISIBLE) {
                            layoutOption.visibility = View.GONE
                        } else {
                            layoutOption.visibility = View.VISIBLE
                        }
                        return
                    }
                    showLayoutPanel()
                }
                "done" -> {
                    // Without permission the request goes out with type 0 and no option.
                    layoutOption.visibility = View.GONE
                    if (hasStorageAndCameraPermission(this)) {
                        saveAndShare()
                    } else {
                        askPermissions(0)
                    }
                }
            }
            selectedOptionId = option.id
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
    }

    /**
     * Both launchers count one action toward the interstitial and close the panel; the gallery
     * result comes back as request 1.
     */
    private fun openGalleryAndHide() {
        startActivityForResult(Intent(this, GalleryActivity::class.java), 1)
        SharedPrefManager.getInstance().incrementCountInter()
        if (layoutOption.visibility != View.GONE) layoutOption.visibility = View.GONE
    }

    private fun openCameraAndHide() {
        cameraUri = MediaUtils.dispatchCameraIntent(this)
        SharedPrefManager.getInstance().incrementCountInter()
        if (layoutOption.visibility != View.GONE) layoutOption.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results are ignored for every request, the save screen included;
        // onStart still hides the loading view on return.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // 1: gallery pick, 3: cropped camera photo
            1, 3 -> try {
                val imageUri = data?.getParcelableExtra<Uri>("data")
                if (imageUri != null) {
                    // Kept as a Uri so onSaveInstanceState writes it as a Parcelable.
                    imageData = imageUri
                    applyImage(imageData)
                    showAd()
                }
            } catch (e: Exception) {
                Crashlytics.logException(e)
            }

            // 2: camera capture, sent on to cropping
            2 -> try {
                // Without a recorded capture Uri there is nothing to crop, and the return leaves
                // onActivityResult entirely.
                if (cameraUri == null) return
                val intent = Intent(this, CropActivity::class.java)
                intent.putExtra("data", cameraUri!!)
                startActivityForResult(intent, 3)
            } catch (e: Exception) {
                Crashlytics.logException(e)
            }

            // 4: text editor result
            4 -> try {
                val textData = data?.getParcelableExtra<TextSettings>("data")
                // Empty text adds no sticker, but the action still counts through showAd.
                if (textData != null && !TextUtils.isEmpty(textData.text)) {
                    applyTextSettings(textData)
                }
                showAd()
            } catch (e: Exception) {
                Crashlytics.logException(e)
            }

            // 10: save screen result; 0 keeps editing, anything else closes the editor
            10 -> try {
                loading.visibility = View.GONE
                // A missing extra reads as 10, and null data gives null; neither equals 0, so the
                // editor finishes. Only an explicit 0 keeps it open, and then the interstitial is
                // loaded again for later showAd calls.
                val finish = data?.getIntExtra("data", 10)
                if (finish == 0) {
                    interstitialAd?.load()
                } else {
                    this.finish()
                }
            } catch (e: Exception) {
                Crashlytics.logException(e)
            }
        }
    }

    /**
     * Checks for a finishing or destroyed activity, where a fragment commit can fail. The panel is
     * emptied and refilled with a container, then an AssetFragment gets a new AssetCategory under
     * "data" with the folder in both k and b, the fields that loadAssetImage and onAssetSelected
     * read. Any exception hides the panel.
     */
    private fun showAssetFragment(name: String, folder: String, limit: Int) {
        try {
            if (isDestroyed || isFinishing) {
                return
            }
            layoutOption.visibility = View.VISIBLE
            layoutOption.removeAllViews()
            val view = LayoutInflater.from(this).inflate(R.layout.editor_asset_layout, null)
            layoutOption.addView(view)
            if (layoutOption == null || layoutOption.findViewById<View>(R.id.editorAssetContainer) == null) {
                return
            }

            val model = AssetCategory()
            model.n = name
            model.k = folder
            model.b = folder
            model.l = limit
            val bundle = Bundle()
            bundle.putParcelable("data", model)
            val assetFragment = AssetFragment()
            assetFragment.arguments = bundle
            supportFragmentManager.beginTransaction()
                .replace(R.id.editorAssetContainer, assetFragment)
                .commit()
        } catch (e: Exception) {
            layoutOption?.visibility = View.GONE

        }

    }

    /**
     * A new helper replaces any earlier one and asks for storage and camera together under request
     * code 100; the type (0 for saving, 1 for an option) and the option go to
     * EditorPermissionCallback.
     */
    private fun askPermissions(type: Int, option: OptionEditor? = null) {
        permissionHelper = PermissionHelper(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), 100)
        permissionHelper!!.request(EditorPermissionCallback(this, type, option))
    }

    /**
     * Results go only to the latest helper; nothing is forwarded if none was created.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (permissionHelper != null) {
            permissionHelper!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Hands a new file to stickerView.save, then opens the save screen as request 10. countInter
     * is set to 3 first, above the default threshold of 2, so the showAd right after shows the
     * interstitial whenever one is ready. A null file only shows a toast.
     */
    internal fun saveAndShare() {
        try {
            val file = MediaUtils.createImageFile(this, getString(R.string.app_name))
            if (file == null) {
                showToast(this, R.string.invalid_image)
                return
            }
            loading.visibility = View.VISIBLE
            stickerView.save(file)
            val intent = Intent(this, SaveImageActivity::class.java)
            intent.putExtra("data", file)
            startActivityForResult(intent, 10)
            SharedPrefManager.getInstance().countInter = 3
            showAd()
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }

    }

    /**
     * The tab bar and pager are linked both ways by two listeners, and CategoryLoader fills them
     * through a listener given the tab bar and pager adapter; optionLoader is kept so onDestroy
     * can detach and release it.
     */
    private fun showStickerPanel() {
        layoutOption.visibility = View.VISIBLE
        layoutOption.removeAllViews()
        val view = LayoutInflater.from(this).inflate(R.layout.asset_sticker_layout, null)
        layoutOption.addView(view)


        val tabLayout = view.findViewById<TabLayout>(R.id.tabLayout)
        val viewPager = view.findViewById<ViewPager>(R.id.viewPager)
        val adapter = FragmentListPagerAdapter(supportFragmentManager)
        viewPager.adapter = adapter
        tabLayout.addOnTabSelectedListener(TabPagerSyncListener(viewPager))
        viewPager.addOnPageChangeListener(PageToTabListener(tabLayout))
        optionLoader = CategoryLoader()
        with(optionLoader!!) {
            listener = AssetCategoryLoadListener(this@EditorActivity, tabLayout, adapter)
            load(this@EditorActivity)
        }


    }

    /**
     * The list is added to layoutOption before its layoutParams are read, because a new view has
     * none until its parent assigns defaults on addView; the cast to FrameLayout.LayoutParams
     * needs layoutOption to be a FrameLayout. Ids double as each option's third value, and this
     * activity, which implements onItemSelected, is passed to the adapter.
     */
    private fun showLayoutPanel() {
        val view = RecyclerView(this)
        view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        view.setHasFixedSize(true)
        layoutOption.visibility = View.VISIBLE
        layoutOption.removeAllViews()
        layoutOption.addView(view)
        val params = view.layoutParams as FrameLayout.LayoutParams
        params.gravity = Gravity.CENTER
        view.layoutParams = params

        val layoutList = ArrayList<OptionEditor>()
        val idList = resources.getStringArray(R.array.editor_layout_id)
        val nameList = resources.getStringArray(R.array.editor_layout_name)
        idList.forEachIndexed { index, id ->
            layoutList.add(OptionEditor(id, nameList[index], id))
        }
        view.adapter = TextOptionAdapter(this, layoutList)
    }

    /**
     * Sizes the sticker canvas from container by layout id: l1 is 16:9 (1080 wide gives 607 high),
     * l2 square, l3 two thirds of the width at the full height above containerOption, l4 three
     * quarters of both, l5 4:3 (1080 gives 810). Any other id fills the width and the height above
     * containerOption.
     */
    override fun onItemSelected(option: OptionEditor) {
        var heightParam = 0
        var widthParam = 0

        when (option.id) {
            "l1" -> {
                widthParam = container.width
                heightParam = (container.width / 1.7777777778).toInt()
            }
            "l2" -> {
                widthParam = container.width
                heightParam = container.width
            }
            "l3" -> {
                widthParam = (container.width * 0.66666667).toInt()
                heightParam = container.height - containerOption.height
            }
            "l4" -> {
                widthParam = (container.width * 0.75).toInt()
                heightParam = ((container.height - containerOption.height) * 0.75
                        ).toInt()
            }
            "l5" -> {
                widthParam = container.width
                heightParam = (container.width / 1.3333333333).toInt()
            }
            else -> {
                widthParam = container.width
                heightParam = container.height - containerOption.height
            }
        }
        stickerView.layoutParams.height = heightParam
        stickerView.layoutParams.width = widthParam
        stickerView.requestLayout()
        showAd(adThreshold, true)
    }

    /**
     * The panel is emptied before the color bar is added; color changes go to
     * BackgroundColorChangeListener with this activity.
     */
    private fun showColorPanel() {
        val view = LayoutInflater.from(this).inflate(R.layout.editor_color, null)
        layoutOption.removeAllViews()
        layoutOption.visibility = View.VISIBLE
        layoutOption.addView(view)
        val colorSlider = layoutOption.findViewById<View>(R.id.colorSlider) as ColorSeekBar
        colorSlider.setOnColorChangeListener(BackgroundColorChangeListener(this))
    }

    /**
     * The folder comes from categoryModel.k, and the bitmap goes to StickerTarget rather than to
     * the background. A null model loads nothing but still counts an action through showAd.
     */
    fun loadAssetImage(model: AssetItem?, categoryModel: AssetCategory) {
        if (model != null) {
            val image = MediaUtils.resolveAssetPath(this, categoryModel.k, model)
            Glide.with(this)
                    .asBitmap()
                    .load(image)
                    .into(StickerTarget(this))

        }
        showAd(adThreshold, true)
    }

    /**
     * Builds a sticker from the text editor's settings: outline color first, then the styled text,
     * a typeface only when a font name is given, and resizeText before the sticker is placed at
     * the center of stickerView.
     */
    private fun applyTextSettings(data: TextSettings) {
        val style = TextStyleBuilder(data)
        val stickerItem = StickerItem(applicationContext)
        stickerItem.setOutlineColor(data.outlineColor)
        // Made first: the gradient's end point is the outlineWidth and letterSpacing that the
        // text editor set, and the next lines overwrite them.
        val gradient = style.createGradient()
        data.outlineWidth = stickerItem.outlineWidth.toFloat()
        data.letterSpacing = stickerItem.letterSpacing.toFloat()
        stickerItem.setText(style.buildStyledText())

        if (!TextUtils.isEmpty(data.fontName)) {
            val tf = style.loadTypeface(this)
            stickerItem.setTypeface(tf)
        }
        if (data.italic) {
            stickerItem.textPaint.setShadowLayer(data.textSize, data.shadowDx, data.shadowDy, data.backgroundColor)
        }
        if (data.underline) {
            stickerItem.textPaint.shader = gradient
        }
        stickerItem.resizeText()
        stickerView.addSticker(stickerItem, StickerView.CENTER)
    }

    /**
     * Not cancelable, so only the buttons close it; cancel just dismisses and OK goes to
     * ExitDialogClickListener. Any exception while building it is dropped.
     */
    private fun confirmExit() {
        try {

            val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            with(builder) {
                setCancelable(false)
                setMessage(getString(R.string.exit_edit))
                setPositiveButton(android.R.string.ok, ExitDialogClickListener(this@EditorActivity))
                setNegativeButton(android.R.string.cancel, null)
                create().show()
            }
        } catch (e: Exception) {
        }
    }

    fun exit(view: View) {
        confirmExit()
    }




    /**
     * Back first closes an open panel; with no panel and no AssetView overlay it asks to exit.
     * super is never called, so back alone never finishes the activity, and while an overlay is
     * shown it does nothing.
     */
    override fun onBackPressed() {
        if (layoutOption.visibility == View.VISIBLE) {
            layoutOption.visibility = View.GONE
        } else {
            if (assetView == null) confirmExit()
        }
    }

    /**
     * Callbacks and listeners are cleared before their owners are destroyed, dropping the
     * references they hold to this activity; interstitialAd and bannerAd are then nulled.
     */
    override fun onDestroy() {
        if (interstitialAd != null) {
            interstitialAd!!.callbacks = null
            interstitialAd!!.destroy()
        }
        interstitialAd = null

        if (bannerAd != null) {
            bannerAd!!.destroy()
        }
        bannerAd = null

        if (optionLoader != null) {
            optionLoader!!.listener = null
            optionLoader!!.release()

        }

        if (assetView != null) {
            assetView!!.destroy()
        }
        super.onDestroy()

    }

    override fun onRefresh() {}

    companion object {
        /**
         * Runs once when the class is first loaded, before any onCreate, so AppCompat can inflate
         * vector drawables from resources on older platforms.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }


}
