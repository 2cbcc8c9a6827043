/*
 * Gives typed, read-only access to Firebase Remote Config values through one shared instance. Each
 * getter reads the current value from the FirebaseRemoteConfig singleton on every access,
 * narrowing longs to Int where needed. applyDefaults installs the bundled XML defaults, which
 * answer for keys that have no fetched value. getInstance resolves lazily through
 * RemoteConfigProvider to the holder's object.
 */
package app.config

import app.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

class RemoteConfig private constructor() {

    private val remoteConfig = FirebaseRemoteConfig.getInstance()

    val versionCode: Long get() = remoteConfig.getLong("version_code")

    /**
     * toInt keeps only the low 32 bits, so a remote value beyond the Int range wraps; the same
     * holds for the other Int getters.
     */
    val adNetwork: Int get() = remoteConfig.getLong("ad_network").toInt()

    val exit: Int get() = remoteConfig.getLong("exit").toInt()

    val exitBanner: Int get() = remoteConfig.getLong("exit_banner").toInt()

    val adMain: Int get() = remoteConfig.getLong("ad_main").toInt()

    fun isRam(): Boolean {
        return remoteConfig.getBoolean("is_ram")
    }

    val isForceUpdate: Boolean get() = remoteConfig.getBoolean("force_update")

    val isSponsored: Boolean get() = remoteConfig.getBoolean("is_sponsored")

    val adSave: Int get() = remoteConfig.getLong("ad_save").toInt()

    fun applyDefaults() {
        val configSettings = FirebaseRemoteConfigSettings.Builder().build()
        remoteConfig.setConfigSettings(configSettings)
        remoteConfig.setDefaults(R.xml.remote_config)
    }

    internal object RemoteConfigHolder {
        val instance = RemoteConfig()
    }

    companion object {
        private val Provider = lazy(RemoteConfigProvider.instance)
        fun getInstance(): RemoteConfig {
            return Provider.value
        }
    }

}
