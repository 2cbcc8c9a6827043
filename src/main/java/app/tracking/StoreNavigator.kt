/*
 * Groups store navigation, local click counting and rating records. openStore and openLink start
 * activities on the caller's thread. startSync and the two counter methods do their database reads
 * and writes inside runOnBackground. trackRating writes to Firebase Realtime Database under the
 * stored ad id or a freshly pushed key. The ad id and language kept in SharedPrefManager feed both
 * that key and the referrer built by buildStoreUrl.
 */
package app.tracking

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.config.SharedPrefManager
import com.obnorio.base.apps.data.AppDb
import com.obnorio.base.apps.data.task.AppWorker
import com.google.firebase.database.FirebaseDatabase
import com.obnorio.base.utility.isPackageInstalled
import com.obnorio.base.utility.openApp
import com.obnorio.base.utility.openUrlInChrome
import com.obnorio.base.utility.runOnBackground
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * Counts, sync and rating events handled in one place; the background work runs through
 * runOnBackground, so callers never wait on the database.
 */
object StoreNavigator {

    /**
     * Opens this app's store listing; the app's launch intent is only the fallback when nothing
     * handles the market link.
     */
    fun openStore(context: Context) {
        var intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("market://details?id=" + context.packageName)
        // The app's own launch intent is used only when no activity handles the market link; if
        // that is also null, the unresolved market intent is kept.
        if (intent.resolveActivity(context.packageManager) == null) {
            intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: intent
        }

        // NEW_TASK lets a context that is not an activity start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(intent)
    }

    /**
     * Tries in order: ignore empty input, send a value starting with "http" to the browser helper,
     * launch an already installed app, or else open its store page with a referrer. Any exception
     * ends the call silently.
     */
    fun openLink(context: Context, packageName: String?) {
        try {
            if (TextUtils.isEmpty(packageName)) {
                return
            } else if (packageName!!.startsWith("http")) {
                openUrlInChrome(context, packageName)
                return
            } else if (isPackageInstalled(context, packageName)) {
                openApp(context, packageName)
                return
            }

            // This app's own package name becomes the ad_src value in the referrer.
            val userId = context.packageName
            val packName = buildStoreUrl(packageName, userId)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(packName))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
        }
    }

    fun startSync(context: Context) {
        runOnBackground {
            val totalAdsCount = AppDb.getDatabase(context).getAppDao().count()

            // With at least 10 rows counted but size() under 10, a worker is scheduled only while
            // the isUpdateAds flag is set, and the flag is cleared first. In every other case a
            // worker is scheduled.
            if (totalAdsCount >= 10L && AppDb.getDatabase(context).getAppDao().size() < 10L) {
                if (SharedPrefManager.getInstance().isUpdateAds) {
                    SharedPrefManager.getInstance().setUpdateAds(false)
                    AppWorker.schedule(context)
                }
            } else {
                AppWorker.schedule(context)
            }
        }
    }

    /**
     * Example: downloads of 0 or 1 (null counts as 0) is raised by one through updateCount. At 2
     * or more, the row goes through updateCounts with 0 and clicks + 1 instead.
     */
    fun recordCounter(context: Context, id: String) {
        runOnBackground {
            if (id.isNotEmpty()) {
                SharedPrefManager.getInstance().incrementTapAdsCount()

                val appDao = AppDb.getDatabase(context).getAppDao()
                val app = appDao.getById(id)
                if (app != null) {
                    val currentCount = app.downloads ?: 0
                    if (currentCount > 1) {
                        val currentClicks = app.clicks ?: 0
                        appDao.updateCounts(id, 0, currentClicks + 1)
                    } else {
                        appDao.updateCount(app.appId, currentCount + 1)
                    }
                }
            }
        }
    }

    /**
     * Always takes the updateCounts branch of recordCounter, whatever the downloads value.
     */
    fun incrementCounter(context: Context, id: String) {
        runOnBackground {
            if (id.isNotEmpty()) {
                SharedPrefManager.getInstance().incrementTapAdsCount()

                val appDao = AppDb.getDatabase(context).getAppDao()
                val app = appDao.getById(id)
                if (app != null) {
                    val currentClicks = app.clicks ?: 0
                    appDao.updateCounts(id, 0, currentClicks + 1)
                }
            }
        }
    }

    /**
     * A null context or an empty key makes this do nothing. Dots in the package name become "*"
     * because Firebase keys cannot contain ".". Feedback goes under "f" only when it is not empty,
     * and the rating always goes under "r". With no stored ad id, each call writes under a new
     * pushed key.
     */
    fun trackRating(context: Context?, rate: Float, desc: String? = null) {
        if (context == null) return
        try {
            val packageName = context.getPackageName().replace(".", "*")
            var eventKey: String? = SharedPrefManager.getInstance().adId
            if (TextUtils.isEmpty(eventKey)) eventKey = newEventKey()

            if (TextUtils.isEmpty(eventKey)) return

            val data = HashMap<String, Any>()
            if (!TextUtils.isEmpty(desc)) data["f"] = desc!!
            data["r"] = rate

            val url = "/a/b/f/" + packageName + "/" + eventKey
            FirebaseDatabase.getInstance().getReference(url).setValue(data)
        } catch (ignored: Exception) {
        }
    }

    /**
     * push() only generates a unique child key on the client; nothing is written at that location
     * here.
     */
    fun newEventKey(): String? {
        val reference = FirebaseDatabase.getInstance().getReference("/a/b/n/").push()
        return reference.key
    }

    /**
     * The defaults read the stored ad id and language at call time. Example: package "x" and id
     * "y" with neither stored gives referrer utm_source=TapAds&utm_medium=cpc&ad_src=y,
     * URL-encoded so "=" and "&" become %3D and %26.
     */
    private fun buildStoreUrl(
        packageName: String,
        localeConfigId: String?,
        userTierAppId: String? = SharedPrefManager.getInstance().adId,
        asset: String? = SharedPrefManager.getInstance().lang
    ): String {
        var targetUrl = "https://play.google.com/store/apps/details?id=" + packageName + "&referrer="
        try {
            var metadata = "utm_source=TapAds&utm_medium=cpc&ad_src=" + localeConfigId
            if (!TextUtils.isEmpty(userTierAppId)) {
                metadata += "&user=$userTierAppId"
            }
            if (!TextUtils.isEmpty(asset)) {
                metadata += "&ad_lang=$asset"
            }
            // If encoding throws, the URL ends with an empty referrer value.
            targetUrl += URLEncoder.encode(metadata, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
        }
        return targetUrl
    }
}
