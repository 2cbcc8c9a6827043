/*
 * Persists app flags, counters and strings in a private SharedPreferences file, reached through
 * one shared instance that getInstance obtains lazily from SharedPrefManagerProvider. initialize
 * must run first, since most accessors dereference the preferences with !! and throw until then.
 * Key strings are fixed when the companion object initializes, from the packageName the shared
 * instance holds at that moment; a later initialize does not change them. Writes use apply, so
 * later reads see them at once while the disk write runs in the background.
 */
package app.config

import android.content.Context
import android.content.SharedPreferences

class SharedPrefManager {
    private var packageName = ""
    private var sharedPreferences: SharedPreferences? = null

    fun initialize(context: Context) {
        packageName = context.packageName
        // The file is named packageName plus ".sp", and MODE_PRIVATE limits access to the calling
        // app.
        sharedPreferences = context.getSharedPreferences("$packageName.sp", Context.MODE_PRIVATE)
    }

    internal object Holder {
        val instance = SharedPrefManager()
    }

    companion object {
        private val provider = lazy(SharedPrefManagerProvider.instance)

        // Prefixes a key with the package name held by the shared instance
        private fun prefixKey(s: String): String {
            return getInstance().packageName + s
        }

        private val KEY_START = prefixKey("start")

        private val KEY_COUNT_INTER = prefixKey("count_inter")

        private val KEY_IS_CONFIG = prefixKey("is_config")

        private val KEY_LANG = prefixKey("lang")

        private val KEY_IS_LANG = prefixKey("is_lang")

        private val KEY_RATE = prefixKey("rate")

        private val KEY_ACTION_RATE_COUNT = prefixKey("action_rate_count")

        private val KEY_AD_ID = prefixKey("ad_id")

        private val KEY_TUTORIAL_COUNT = prefixKey("tutorial_count")

        private val KEY_IS_TUTORIAL = prefixKey("is_tutorial")

        private val KEY_COUNT_TAP_ADS = prefixKey("count_tap_ads")

        private val KEY_IS_SUBSCRIBE = prefixKey("is_subscribe")

        private val KEY_UPDATE_ADS = prefixKey("update_ads")
        fun getInstance(): SharedPrefManager {
            return provider.value
        }
    }

    fun incrementTapAdsCount() {
        // Read-then-write: the current count, 0 when absent, is stored plus one, so a stored 4
        // becomes 5.
        sharedPreferences!!.edit().putInt(KEY_COUNT_TAP_ADS, sharedPreferences!!.getInt(KEY_COUNT_TAP_ADS, 0) + 1).apply()
    }

    var countInter: Int
        get() = sharedPreferences!!.getInt(KEY_COUNT_INTER, 0)
        set(countInter) {
            sharedPreferences!!.edit().putInt(KEY_COUNT_INTER, countInter).apply()
        }

    fun incrementCountInter() {
        // Goes through the countInter getter, so it uses the same 0 default as
        // incrementTapAdsCount.
        sharedPreferences!!.edit().putInt(KEY_COUNT_INTER, countInter + 1).apply()
    }

    var isConfig: Boolean
        get() = sharedPreferences!!.getBoolean(KEY_IS_CONFIG, false)
        set(config) {
            sharedPreferences!!.edit().putBoolean(KEY_IS_CONFIG, config).apply()
        }
    var isRate: Boolean
        get() = sharedPreferences!!.getBoolean(KEY_RATE, true)
        set(rate) {
            sharedPreferences!!.edit().putBoolean(KEY_RATE, rate).apply()
        }
    val lang: String
        get() = sharedPreferences!!.getString(KEY_LANG, "")!!

    fun clearPreferences() {
        // The null check makes clearing before initialize a no-op rather than a crash; clear
        // removes every entry in the file, not only the keys listed above.
        if (sharedPreferences != null) {
            sharedPreferences!!.edit().clear().apply()
        }
    }

    // Stores param parsed as the given type; unknown types and parse failures are ignored
    fun putValue(type: String, key: String, param: String) {
        // The key is stored as given, with no package prefix. Boolean parsing cannot fail, since
        // any text other than "true" in any case stores false, while "12x" as int throws and
        // stores nothing.
        try {
            when (type) {
                "string" -> sharedPreferences!!.edit().putString(key, param).apply()
                "boolean" -> sharedPreferences!!.edit().putBoolean(key, param.toBoolean()).apply()
                "long" -> sharedPreferences!!.edit().putLong(key, param.toLong()).apply()
                "int" -> sharedPreferences!!.edit().putInt(key, param.toInt()).apply()
            }
        } catch (e: Exception) {
        }
    }

    var adId: String
        get() = sharedPreferences!!.getString(KEY_AD_ID, "")!!
        set(adId) {
            sharedPreferences!!.edit().putString(KEY_AD_ID, adId).apply()
        }

    fun setActionRateCount(actionRateCount: Int) {
        sharedPreferences!!.edit().putInt(KEY_ACTION_RATE_COUNT, actionRateCount).apply()
    }

    var isStart: Boolean
        get() = sharedPreferences!!.getBoolean(
            KEY_START,
            true
        )
        set(start) {
            sharedPreferences!!.edit().putBoolean(KEY_START, start).apply()
        }

    var tutorialCount: Int
        get() = sharedPreferences!!.getInt(KEY_TUTORIAL_COUNT, 0)
        set(tutorialCount) {
            sharedPreferences!!.edit().putInt(KEY_TUTORIAL_COUNT, tutorialCount).apply()
        }
    var isTutorial: Boolean
        get() = sharedPreferences!!.getBoolean(KEY_IS_TUTORIAL, true)
        set(tutorial) {
            sharedPreferences!!.edit().putBoolean(KEY_IS_TUTORIAL, tutorial).apply()
        }

    var isSubscribe: Boolean
        get() = sharedPreferences!!.getBoolean(KEY_IS_SUBSCRIBE, true)
        set(subscribe) {
            sharedPreferences!!.edit().putBoolean(KEY_IS_SUBSCRIBE, subscribe).apply()
        }

    val isUpdateAds: Boolean
        get() = sharedPreferences!!.getBoolean(KEY_UPDATE_ADS, false)

    fun setUpdateAds(updateAds: Boolean) {
        sharedPreferences!!.edit().putBoolean(KEY_UPDATE_ADS, updateAds).apply()
    }
}
