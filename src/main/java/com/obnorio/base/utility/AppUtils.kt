/*
 * A set of top-level Android helpers covering language and locale text, background work on one
 * shared single-thread executor, and memory, permission, network and update checks. It also
 * downsamples bitmaps, cancels jobs and fetches Remote Config. The launch helpers chain their
 * fallbacks: openApp falls back to openPlayStore, which falls back to openUrlInChrome, which falls
 * back to openUrlInChooser, so each step only runs when the one before it throws.
 */
package com.obnorio.base.utility

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.core.app.R
import com.core.app.browser.CustomTabsHelper
import android.support.customtabs.CustomTabsIntent
import app.config.RemoteConfig
import app.config.SharedPrefManager
import com.crashlytics.android.Crashlytics
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.obnorio.base.support.SupportActivity
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * With a single thread, blocks passed to runOnBackground run one at a time in the order they were
 * submitted.
 */
private val executor: ExecutorService = Executors.newSingleThreadExecutor()

fun getLanguage(): String {
    // An empty stored language falls back to "en".
    return if (SharedPrefManager.getInstance().lang.isEmpty()) "en" else SharedPrefManager.getInstance().lang
}

fun replaceHashWithLocale(source: String): String {
    // Replaces every '#'. For example, "help_#.html" with language "de" becomes "help_de.html".
    return source.replace("#", getLanguage())
}

fun runOnBackground(block: () -> Unit) {
    executor.execute(InvokeRunnable(block))
}


fun isLowMemory(context: Context?): Boolean {
    try {
        // Memory is only checked when the Remote Config isRam flag is set and a context is given.
        // Otherwise, and on any exception, the result is false.
        if (RemoteConfig.getInstance().isRam() && context != null) {
            val mi = ActivityManager.MemoryInfo()
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            activityManager.getMemoryInfo(mi)
            // Dividing by 0x100000 (1,048,576 bytes) gives whole MiB. For example, 600 MiB
            // available returns false and 400 MiB returns true.
            return mi.availMem / 0x100000L < 500
        }
    } catch (e: Exception) {
        //ignore
    }
    return false
}

fun openSupportPage(context: Context, uri: String, title: String) {
    // SupportActivity reads these two extras, and "data" becomes the key under /s/a/ in the
    // database.
    val intent = Intent(context, SupportActivity::class.java)
    intent.putExtra("title", title)
    intent.putExtra("data", uri)
    context.startActivity(intent)
}

/**
 * Returns the largest power of two that keeps both halved dimensions at least the requested size.
 * For a 4000x3000 image with a 500x500 request, the halves are 2000x1500, and the factor goes 1 to
 * 2 to 4. It stops there because 1500/4 = 375 < 500, so the image decodes at about 1000x750.
 */
private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
    val height = options.outHeight
    val width = options.outWidth
    var inSampleSize = 1

    if (height > reqHeight || width > reqWidth) {

        val halfHeight = height / 2
        val halfWidth = width / 2

        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2
        }
    }

    return inSampleSize
}

fun decodeSampledBitmap(res: Resources, resId: Int, reqWidth: Int, reqHeight: Int): Bitmap {
    val options = BitmapFactory.Options()
    // The first pass only fills outWidth and outHeight without allocating pixels, and
    // calculateInSampleSize needs those values before the real decode.
    options.inJustDecodeBounds = true
    BitmapFactory.decodeResource(res, resId, options)
    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
    options.inJustDecodeBounds = false
    return BitmapFactory.decodeResource(res, resId, options)
}

fun openApp(context: Context, packageName: String) {
    try {
        // getLaunchIntentForPackage returns null when there is no launchable activity, so the !!
        // throws and control drops to the Play Store page.
        val i = context.packageManager.getLaunchIntentForPackage(packageName)!!
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(i)
    } catch (e: Exception) {
        openPlayStore(context, packageName)
    }
}

fun isPackageInstalled(context: Context, s: String?): Boolean {
    try {
        // A null or empty name returns false, and a lookup exception such as an unknown package
        // also returns false.
        if (!TextUtils.isEmpty(s)) {
            val packageInfo: PackageInfo? = context.packageManager.getPackageInfo(s, PackageManager.GET_ACTIVITIES)
            return packageInfo != null && !TextUtils.isEmpty(packageInfo.packageName)
        }
    } catch (e: Exception) {
        return false
    }
    return false
}

fun resolveImageSource(context: Context, sourceType: Int?, s: String?): Any? {
    return when (sourceType) {
        // Type 1 yields a drawable resource id (an Int). Any other type, including null, yields a
        // link String, so callers must check the returned type.
        1 -> getDrawableId(context, s)
        else -> toShortLink(s)
    }
}

fun getDrawableId(context: Context?, s: String?): Int {
    // A null context gives 1, while an unknown name gives 0 from getIdentifier.
    return context?.resources?.getIdentifier(s, "drawable", context.packageName) ?: 1
}

fun hideKeyboard(context: Context, view: View) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

fun toggleKeyboard(context: Context) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
}

fun hasStorageAndCameraPermission(context: Context): Boolean {
    // Returns true only when both permissions are granted.
    return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
}

fun showAlert(context: Context, msg: String, mode: Int) {
    try {
        val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
        // Because the dialog cannot be cancelled, it closes only through OK, which runs
        // SettingsDialogListener with the given mode. Any exception during building or showing is
        // swallowed, so no dialog appears.
        builder.setCancelable(false)
        builder.setMessage(msg)
        builder.setPositiveButton(android.R.string.ok, SettingsDialogListener(mode, context))
        builder.create().show()
    } catch (e: Exception) {

    }
}

fun openPlayStore(context: Context, packageName: String) {
    val intent = Intent(Intent.ACTION_VIEW)
    // NEW_TASK lets a non-activity context start the intent.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    try {
        // Tries the market: scheme first. If no app handles it, the https store page is tried, and
        // any further failure goes to openUrlInChrome.
        intent.data = Uri.parse("market://details?id=$packageName")
        context.startActivity(intent)
    } catch (e: android.content.ActivityNotFoundException) {
        try {
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            context.startActivity(intent)
        } catch (ex: Exception) {
            openUrlInChrome(context, "https://play.google.com/store/apps/details?id=$packageName")
        }

    }

}

fun openUrlInChrome(context: Context, url: String) {
    // Chrome is used only when it is installed. A missing Chrome, or a failure to start it, falls
    // back to the chooser.
    if (hasPackage(context, "com.android.chrome"))
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.setPackage("com.android.chrome")
            context.startActivity(intent)
        } catch (e: Exception) {
            openUrlInChooser(context, url)
        }
    else
        openUrlInChooser(context, url)
}

fun openUrlInChooser(context: Context, url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    val chooser = Intent.createChooser(intent, context.getString(R.string.open_with))
    // When nothing can handle the URL, the call does nothing and shows no message.
    if (intent.resolveActivity(context.packageManager) != null)
        context.startActivity(chooser)
}

fun hasPackage(context: Context, uri: String): Boolean {
    val mPm = context.packageManager
    return try {
        // Any exception, such as an unknown package, returns false.
        mPm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
        true
    } catch (er: Exception) {
        false
    }

}

fun checkGooglePlayServices(activity: Activity) {
    try {
        // A dialog needs a live window, so destroyed or finishing activities are skipped. Errors
        // that are not user-resolvable pass silently.
        if (!activity.isDestroyed && !activity.isFinishing) {
            val api = GoogleApiAvailability.getInstance()
            val resultCode = api.isGooglePlayServicesAvailable(activity)
            if (resultCode != ConnectionResult.SUCCESS) {
                if (api.isUserResolvableError(resultCode))
                    api.getErrorDialog(activity, resultCode, 2404).show()
            }
        }
    } catch (e: Exception) {
        //ignore
    }

}

fun isNetworkConnected(context: Context): Boolean {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork = cm.activeNetworkInfo
    // Returns false when there is no active network, and unlike checkNetworkConnected it shows no
    // toast.
    return activeNetwork != null && activeNetwork.isConnected
}

fun checkNetworkConnected(context: Context): Boolean {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork = cm.activeNetworkInfo
    val isConnected = activeNetwork != null && activeNetwork.isConnected
    // Uses the same test as isNetworkConnected, but also tells the user with a short toast when
    // offline.
    if (!isConnected) {
        Toast.makeText(context, context.getString(R.string.network_error),
                Toast.LENGTH_SHORT).show()
        return false
    }
    return true
}

fun openAppSettings(context: Context) {
    // Builds a "package:<this app>" uri so the system opens this app's own details page.
    val i = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(i)
}

fun isUpdateAvailable(context: Context): Boolean {
    try {
        // When offline, returns false without reading the installed version.
        return if (isNetworkConnected(context)) {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // Below API 28 the int versionCode is used, and from P onward longVersionCode. For
            // example, installed 41 against remote 42 reports an update.
            pInfo != null && (if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) pInfo.versionCode < RemoteConfig.getInstance().versionCode else pInfo.longVersionCode < RemoteConfig.getInstance().versionCode)
        } else
            false
    } catch (e: Exception) {
        // Failures are sent to Crashlytics and treated as no update.
        Crashlytics.logException(e)
        return false
    }

}

fun openCustomTab(activity: Activity, uri: Uri?) {
    // A null uri is ignored. IntentTabFallback is passed to CustomTabsHelper.openTab as the
    // handler that opens the uri with a plain VIEW intent.
    if (uri != null) {
        val customTabsIntent = CustomTabsIntent.Builder().build()
        CustomTabsHelper.openTab(activity, customTabsIntent, uri, IntentTabFallback())
    }

}

/**
 * Cancels the job with the given tag.
 */
fun cancelJob(context: Context, tag: String) {
    // Builds a new dispatcher over GooglePlayDriver on each call, and cancelAllJobs does the same.
    val b = GooglePlayDriver(context)
    FirebaseJobDispatcher(b).cancel(tag)
}

fun cancelAllJobs(context: Context) {
    val b = GooglePlayDriver(context)
    FirebaseJobDispatcher(b).cancelAll()
}

fun fetchRemoteConfig() {
    val manager = FirebaseRemoteConfig.getInstance()
    // The isConfig flag picks the call: with it set, manager.fetch(0L) runs and the flag is cleared
    // on success; otherwise manager.fetch() runs.
    if (SharedPrefManager.getInstance().isConfig) {
        // An expiration of 0 seconds makes the fetch skip cached values. The plain fetch() below
        // uses the default cache expiration instead.
        manager.fetch(0L)
                .addOnCompleteListener(ResetFlagCompleteListener(manager))
    } else {
        // ClearCompleteListener only activates the values, so the flag stays cleared.
        manager.fetch().addOnCompleteListener(ClearCompleteListener(manager))
    }
}

fun toShortLink(s: String?): String? {
    return if (!(s?.startsWith("https://") ?: true))
        "https://bit.ly/$s"
    else
        s
}

fun setStatusBarColor(activity: Activity, color: Int) {
    // Before Lollipop this does nothing. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for
    // statusBarColor to take effect.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }
}
