package core.common.app.util

import android.content.Context
import android.widget.Toast

/** The app's one toast helper: a short toast of a string resource. */
fun showToast(context: Context, resId: Int) {
    // A resId that isn't a string resource throws Resources.NotFoundException.
    Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
}
