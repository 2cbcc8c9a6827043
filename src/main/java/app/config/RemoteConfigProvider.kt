/*
 * Function object that RemoteConfig's lazy accessor calls to obtain the holder's single instance.
 */
package app.config

class RemoteConfigProvider private constructor() : () -> RemoteConfig {
    override fun invoke(): RemoteConfig {
        return RemoteConfig.RemoteConfigHolder.instance
    }

    companion object {
        @JvmField
        val instance = RemoteConfigProvider()
    }
}
