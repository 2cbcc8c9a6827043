package ads.banner

import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.util.SparseArray
import app.config.RemoteConfig
import app.listeners.AdCallbacks
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.obnorio.base.apps.controller.TapAdsInter
import com.obnorio.base.apps.data.entity.AppEntity
import com.obnorio.base.apps.data.repository.AppRepository
import com.obnorio.base.utility.isNetworkConnected
import java.util.UUID

/**
 * tap-ads ad controller
 * shows an admob interstitial or the tap-apps screen
 */
class TapAdsController(internal val activity: AppCompatActivity) {

    /**
     * Modes 0 and 1 prefer the network interstitial, mode 2 uses only tap-ads, and any other value
     * does nothing in show() or load().
     */
    private var mode =  RemoteConfig.getInstance().adNetwork //adNetwork mode
    private var adUnitId = ""
    /**
     * Only key 0 is read, as the interstitial ad unit id.
     */
    val pages = SparseArray<String>() //admob ad unit ids
    private val receiver = ReloadReceiver(this) //internal receiver

    /**
     * The receiver is registered on construction and must be unregistered by destroy(), otherwise
     * it leaks the activity.
     */
    init {
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, IntentFilter("event")) //register broadcast manager with internal receiver
    }

    internal val loader = AppRepository(activity.application)
    private val dataListener =
            AppDataListener(this)

    var ready = false //ready flag indicate if add was loaded
    var callbacks: AdCallbacks? = null //callbacks
    private var showCount = 0 //counter of show requests
    private var interstitialAd: InterstitialAd? = null //interstitial ad
    private var adData: AppEntity? = null //data about ad to display
    //identifier of the last tap-ads screen request
    internal var requestId: UUID? = null

    companion object {

        fun refreshData(controller: TapAdsController) {
            controller.fetchData()
        }

        fun setAdData(controller: TapAdsController, data: AppEntity){
            controller.adData = data
        }
    }

    /**
     * call this to show ad
     */
    fun show() {
        try {
            when (mode) {
                0, 1 -> {
                    //show admob ad if loaded, tap-apps screen otherwise
                    val ad = interstitialAd
                    // If the interstitial exists but is not loaded yet, the tap-ads screen is used
                    // instead.
                    if (ad != null && ad.isLoaded) ad.show()
                    else launchTapAds()
                }
                2 -> {
                    //show tap-apps ad here
                    launchTapAds()
                }
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
    }

    /**
     * Without ad data nothing is shown and the counter does not advance.
     */
    private fun launchTapAds(){
        val data = adData
        if (data != null) {
            // Only every second call opens the screen. For example, calls 1, 2, 3, 4 open it on 2
            // and 4.
            showCount++
            if (showCount >= 2) {
                showCount = 0
                val intent = Intent(activity, TapAdsInter::class.java)
                intent.putExtra("data", data.appId)
                intent.putExtra("event", 0)
                // A fresh id per launch lets ReloadReceiver ignore broadcasts from earlier
                // screens.
                requestId = UUID.randomUUID()
                intent.putExtra("id", requestId)
                // The flag is needed because the screen may be started outside the current task's
                // usual flow.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            }
        }
    }

    /**
     * call this to load ad
     */
    fun load() {
        try {
            when (mode) {
                0, 1 -> {
                    // With no network the interstitial cannot load, so tap-ads data is fetched
                    // instead.
                    if (isNetworkConnected(activity)) loadInterstitial()
                    else fetchData()
                }
                2 -> fetchData()
            }
        }catch (e: Exception){
            // On a load failure, onHidden tells the caller that no ad will appear.
            callbacks?.onHidden()
            Crashlytics.logException(e)
        }

    }

    /**
     * load ad from admob
     * falls back to tap-ads data when no ad unit id is provided
     */
    private fun loadInterstitial() {
        if (interstitialAd == null) {
            // An empty or missing id at key 0 means no interstitial is created, so only tap-ads
            // data is used.
            if (pages.get(0).isNullOrEmpty()) fetchData() //fetch data if no addIds are provided
            else {
                interstitialAd = InterstitialAd(activity.applicationContext)
                interstitialAd?.setAdUnitId(pages.get(0))
                interstitialAd?.setAdListener(InterstitialListener(this))
            }
        } else fetchData()
        val builder = AdRequest.Builder()
        builder.addTestDevice("2C60934D8F29C4CAC641D9C4D2ED7744")
        val request = builder.build()
        // This is a no-op when no interstitial was created.
        interstitialAd?.loadAd(request)
    }

    /**
     * request tap-ads app data from the repository
     */
    private fun fetchData() {
        // The observer must be set before refresh so the result reaches dataListener.
        loader.observer = dataListener
        loader.refresh(false)
    }

    /**
     * call this to release resources
     * in activity onDestroy()
     */
    fun destroy() {
        // The listener is detached first so late callbacks cannot touch a destroyed controller.
        interstitialAd?.setAdListener(null)
        interstitialAd = null
        callbacks = null
        loader.observer = null
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver)
    }
}
