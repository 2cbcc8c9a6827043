/*
 * Function object that SharedPrefManager's lazy provider calls once to fetch the holder's single
 * instance.
 */
package app.config

class SharedPrefManagerProvider private constructor() : () -> SharedPrefManager {
    override fun invoke(): SharedPrefManager {
        return SharedPrefManager.Holder.instance
    }

    companion object {
        @JvmField
        val instance = SharedPrefManagerProvider()
    }
}
