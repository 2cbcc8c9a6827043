package ads.banner

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.crashlytics.android.Crashlytics
import java.util.UUID

/**
 * receiver class
 * that forwards the tap-ads screen broadcast of the current request to the dismiss callback
 */

class ReloadReceiver(private val owner: TapAdsController) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        try {
            val id =  intent.getSerializableExtra("id")
            // With no screen requested yet, any broadcast is ignored.
            if (owner.requestId == null) return
            // Only the broadcast carrying the UUID of the latest request counts, so stale or
            // foreign events never trigger onDismissed.
            if (id != null && (id as UUID).compareTo(owner.requestId!!) == 0 && owner.callbacks != null) owner.callbacks?.onDismissed()
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
    }
}
