/*
 * Shows one ad in a host container, either an external AdView requested through Google Mobile Ads
 * or an inflated layout filled from an AppEntity that AppRepository loads. updateState picks the
 * source from loadState, which starts from RemoteConfig and can be overwritten by the caller. show
 * then attaches whichever result is cached, and an AdView takes precedence over ad data. The
 * companion functions let other code store data, report a loaded entity, attach the view or start
 * a data load on a given banner. detach and destroy release the shared container and activity
 * references; destroy also drops the AdView and the repository observer.
 */
package ads.banner

import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.lib.ads.R
import app.config.RemoteConfig
import app.listeners.AdValidator
import app.tracking.StoreNavigator
import com.bumptech.glide.Glide
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.obnorio.base.apps.data.entity.AppEntity
import com.obnorio.base.apps.data.repository.AppRepository
import com.obnorio.base.utility.isNetworkConnected
import com.obnorio.base.utility.isPackageInstalled
import com.obnorio.base.utility.resolveImageSource

class AdBanner(internal var activity:FragmentActivity?, private val adFormat:Int)
{
    internal var loader:AppRepository? = null
    internal var container:ViewGroup? = null
    var showAdLabel = true
    private var adData:AppEntity? = null
    private var adView: AdView? = null

    /**
     * A single listener instance per banner, handed to the repository by every loadAdData call.
     */
    private var loadCallback:ActivityDataListener = ActivityDataListener(this)
    private var adLoaded:Boolean = false
    private var loadState:Int = RemoteConfig.getInstance().adNetwork
    private var listener:AdValidator? = null

    /**
     * Only key 0 is read, by createAdView; if it is missing or empty, no external ad is requested.
     */
    val adUnitIds:SparseArray<String> = SparseArray()
    /**
     * Only matters for load states 0 and 1 while offline; there it stops loadAdData from being
     * called.
     */
    var holdLoading:Boolean = false

    init
    {
        // The repository exists only if an activity was given at construction; otherwise
        // loadAdData does nothing.
        if (activity != null) this.loader = AppRepository(activity!!.application)
    }

    constructor(context: FragmentActivity, adFormat:Int, root:ViewGroup):this(context, adFormat)
    {
        this.container = root
    }

    /**Shows the loaded external ad view, or else the cached ad data, in the given container
     */
    fun show(container:ViewGroup?, activity:FragmentActivity? = null)
    {
        if (container == null) return
        try
        {
            // A null activity argument keeps the previous activity, so show can reuse a banner in
            // a new container.
            this.container = container
            if (activity != null) this.activity = activity

            //try to show data or ad from cache
            if (adView != null) attachAdView()
            else if(adData != null) renderAd(adData!!)

        }catch (e:Exception)
        {
            Crashlytics.logException(e)
        }
    }

    /**Display an advertisement using [AppEntity] details**/
    private fun renderAd(ad:AppEntity)
    {
        if (activity == null) return
        if (activity!!.isDestroyed) return
        if (activity!!.isFinishing) return
        container?.let {
            val context = it.context
            // Layout by adFormat: 10 gives ad_small, 20 gives ad_medium, and any other value gives
            // ad_large.
            val view = LayoutInflater.from(context).inflate(when(adFormat)
            {
                10 -> R.layout.ad_small
                20 -> R.layout.ad_medium
                else -> R.layout.ad_large
            }, it, false)
            val layout = view as LinearLayout
            // Clearing first keeps repeated renders from stacking layouts, so the lookups below
            // can only find views from this inflation.
            it.removeAllViews()
            it.visibility = View.VISIBLE
            it.addView(layout)

            val imageIcon = it.findViewById<ImageView>(R.id.imageIcon)
            val textName = it.findViewById<TextView>(R.id.textName)
            val textDesc = it.findViewById<TextView>(R.id.textDesc)
            val buttonAction = it.findViewById<Button>(R.id.buttonAction)
            val layoutAd = it.findViewById<LinearLayout>(R.id.layoutAd)

            textName.text = ad.name
            textDesc.text = ad.description
            // An empty summary falls back to the "open" string when the package is installed;
            // otherwise the layout's own button text stays.
            if (!TextUtils.isEmpty(ad.summary)) buttonAction.text = ad.summary
            else {
                if (isPackageInstalled(context, ad.uri)) buttonAction.text = it.context.getString(R.string.open)
            }

            layoutAd!!.setOnClickListener(ItemClickListener(this, ad))

            var coverView:ImageView? = null
            //enable cover
            if (adFormat == 30)
            {
                // The ad label is hidden only for format 30 with showAdLabel false; the other
                // layouts are left untouched.
                if (!showAdLabel) it.let {
                    val label = it.findViewById(R.id.textAd) as TextView?
                    label?.let {
                        label.visibility = View.GONE
                    }
                }
                coverView = it.findViewById(R.id.imageCover)
            }


            // The activity is checked again just before Glide is handed it for image loading.
            if (activity != null && !activity!!.isDestroyed && !activity!!.isFinishing)
            {
                Glide.with(activity!!).load(resolveImageSource(activity!!, ad.enabled, ad.icon)).into(imageIcon!!)
                coverView?.let {
                    Glide.with(activity!!).load(resolveImageSource(activity!!, ad.enabled, ad.cover)).into(it)
                }
            }

            //ad impression counter
            // One impression is counted each time renderAd completes, including when show repeats
            // cached data.
            StoreNavigator.recordCounter(context, ad.appId)
        }
    }

    /**Picks the ad source from the load state: an external ad view when the network is connected,
     * otherwise internal ad data unless loading is on hold
     * */
    fun updateState(newState:Int? = null) //will use new if provided else current state will be used
    {
        try
        {
            // A null argument keeps the current loadState.
            newState?.let {
                loadState = it
            }

            //Decide to re-fetch ads
            when (loadState)
            {
                // States 0 and 1 use the AdView when connected and internal data otherwise; state
                // 2 always loads data; any other value does nothing. A null activity makes
                // activity!! throw, and the catch below logs it.
                0,
                1->{
                    if (isNetworkConnected(activity!!)) createAdView()
                    else if(!holdLoading) loadAdData()
                }
                2 ->
                {
                    loadAdData()
                }
            }
        }catch (e:Exception)
        {
            Crashlytics.logException(e)
        }
    }

    //=============================================================================================== EXTERNAL ADS
    private fun createAdView()
    {
        // SparseArray returns null for an absent key, and isNullOrEmpty covers both null and "".
        if (adUnitIds[0].isNullOrEmpty()) return //if no any id is provided to show ad banner from external source
        adView = AdView(activity!!.applicationContext)
        adView?.let {
            // Format 30 gets a medium rectangle, and every other format gets a smart banner.
            it.adUnitId = adUnitIds[0]

            //set size
            if (adFormat != 30) it.setAdSize(AdSize.SMART_BANNER)
            else it.setAdSize(AdSize.MEDIUM_RECTANGLE)

            //set listener
            it.adListener = ActivityInterstitialListener(this)
            val request = AdRequest.Builder().addTestDevice("2CD550ADC980EED73CE5D143706BF00B").build()
            // Loading is asynchronous; its outcome goes to the listener set just above.
            adView?.loadAd(request)
        }
    }

    /*called in two occurrences:
	* 1. When ad is loaded
	* 2. When something is triggered to show an ad
	*/
    private fun attachAdView()
    {
        try
        {
            adView?.let {
                // A view can have only one parent, so the AdView is removed from any earlier
                // container before it is added; re-adding it otherwise throws.
                val parent = it.parent
                if (parent != null) (parent as ViewGroup).removeAllViews()
            }
            // A null container makes container!! throw; the catch logs it and nothing is shown.
            container!!.removeAllViews()
            if (container!!.visibility != View.VISIBLE) container!!.visibility = View.VISIBLE
            container!!.addView(adView)

        }catch (e:Exception)
        {
            Crashlytics.logException(e)
        }
    }
    //=============================================================================================== INTERNAL ADS
    private fun loadAdData()
    {
        loader?.let {
            // The same ActivityDataListener is registered on every call; destroy clears it with
            // a null observer.
            it.observer = loadCallback
            // The observer is still set without an activity, but no refresh is started.
            if (activity != null) it.refresh(false)
        }
    }

    private fun onAdLoaded(ad:AppEntity)
    {
        try
        {
            // Rendering and the adLoaded flag happen only with a live activity; the listener is
            // told after rendering.
            if (activity != null)
            {
                if (activity!!.isDestroyed) return
                renderAd(ad)
                adLoaded = true
                listener?.let {
                    it.requireAd(ad)
                }
            }

        } catch (e:Exception)
        {
            Crashlytics.logException(e)
        }
    }
    //============================================================================================== RELEASES
    fun detach()
    {
        //empty the container
        container?.let {
            // detach keeps adView, adData and the observer, so a later show with a new container
            // can display them again.
            it.removeAllViews()
        }
        container = null
        activity = null
    }

    fun destroy()
    {
        // The listener, observer and AdView callbacks are cleared before the AdView is destroyed,
        // so later loads have no one to report to.
        listener = null
        loader?.observer = null
        container?.removeAllViews()
        adView?.adListener = null
        adView?.destroy()
        adView = null
        container = null
        activity = null
    }

    //===================================================================================================================CALLBACKS
    companion object
    {
        // This only stores the data; nothing is drawn until show or onAdLoaded renders it.
        fun setAdData(banner:AdBanner, ad:AppEntity) { banner.adData = ad }

        fun onAdLoaded(banner:AdBanner, ad:AppEntity) = banner.onAdLoaded(ad)

        fun attachAdView(banner:AdBanner) = banner.attachAdView()

        fun loadAdData(banner:AdBanner) = banner.loadAdData()
    }
}
