/*
 * Helpers for sharing, media lookups, file paths and camera capture. In the camera flow,
 * dispatchCameraIntent asks createTempImageFile for a path under the app-specific Pictures/Files
 * directory and wraps it in a FileProvider URI. It starts the capture with request code 2 and
 * returns that URI so the caller can read the photo later. saveBitmapToFile writes into the same
 * directory, and deleteTempFiles empties it. Several helpers catch exceptions and return null, an
 * empty string or nothing instead of throwing.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.utils

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.TypedValue
import com.crashlytics.android.Crashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.obnorio.base.utility.getDrawableId
import com.obnorio.base.utility.toShortLink
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model.AssetItem
import core.common.app.util.showToast
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object MediaUtils {

    /**
     * The id travels in the "data" extra, and only receivers registered with LocalBroadcastManager
     * in this process get it.
     */
    fun sendLocalBroadcast(context: Context, action: String, id: String) {
        val broadcastManager = LocalBroadcastManager.getInstance(context)
        val intent = Intent(action)
        intent.putExtra("data", id)
        broadcastManager.sendBroadcast(intent)
    }

    // Type 1 is a bundled drawable; other items are read from the download cache or loaded from their link
    fun resolveAssetPath(context: Context, key: String, assetModel: AssetItem): Any? {
        return if (assetModel.type == 1) {
            getDrawableId(context, assetModel.path)
        } else {
            // For example, key "fonts" and fileName "a" give filesDir/Items/fonts/a.data. The
            // result is therefore getDrawableId's value, this path String, or toShortLink's
            // result.
            val filePath =
                context.filesDir.path + "/Items/" + key + File.separator + assetModel.fileName + ".data"
            val file = File(filePath)
            if (file.exists()) {
                file.path
            } else {
                toShortLink(assetModel.path)
            }
        }
    }

    /**
     * AdResetListener receives the outcome and clears isSubscribe only when the subscription task
     * succeeds.
     */
    fun subscribeToTopic(topic: String) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(AdResetListener)
    }

    /**
     * The shared text is share_desc followed by touch_to_install and the app link, offered through
     * a chooser titled share_using.
     */
    fun shareApp(context: Context) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        val shareBody = context.getString(R.string.share_desc) + context.getString(R.string.touch_to_install) +
                " https://share.example/app"
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_using)))
    }

    /**
     * Converts density-independent pixels using the screen density; for example, 16dp at density
     * 2.0 gives 32f.
     */
    fun dpToPixels(context: Context, dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        )
    }

    /**
     * A non-empty package sends the intent straight to that app with no chooser; null or empty
     * lets the system resolve it. If no matching app is installed, the resulting exception is
     * caught and a toast is shown.
     */
    fun shareImageToPackage(context: Activity, uri: Uri, packageName: String?) {
        try {
            val shareIntent = Intent(Intent.ACTION_SEND)
            if (!packageName.isNullOrEmpty()) {
                shareIntent.`package` = packageName
            }
            shareIntent.type = "image/*"
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            // The read grant lets the receiving app open a content URI such as one from
            // getUriForFile.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(shareIntent)
        } catch (ex: Exception) {
            showToast(context, R.string.applicaton_not_found)
        }
    }

    /**
     * This always goes through a chooser and has no catch, so any exception from startActivity
     * reaches the caller.
     */
    fun shareImage(context: Activity, uri: Uri) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "image/*"
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_using)))
    }

    /**
     * FileProvider throws IllegalArgumentException when the file is not under a path configured
     * for this authority.
     */
    fun getUriForFile(context: Activity, file: File): Uri =
        FileProvider.getUriForFile(
            context,
            "com.obnorio.tamiltextonphoto.writetamilonphoto.fileprovider",
            file
        )

    /**
     * Matches the image row whose DATA column equals path. It returns null when there is no match,
     * and also when the query returns null, because the !! then throws and the catch keeps id as
     * null.
     */
    fun getBucketId(resolver: ContentResolver, path: String): Long? {
        var id: Long? = null
        var cursor: Cursor? = null
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val bucketProjection = arrayOf(MediaStore.Images.Media.BUCKET_ID)
        val selection = MediaStore.Images.Media.DATA + "=?"

        try {
            cursor = resolver.query(uri, bucketProjection, selection, arrayOf(path), null)
            if (cursor!!.moveToFirst()) {
                val bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)
                id = cursor.getLong(bucketIdIndex)
            }
        } catch (ex: Exception) {

        } finally {
            cursor?.close()
        }

        return id
    }

    /**
     * Resolves Pictures/<name> in public external storage and creates it when missing.
     */
    fun getPicturesDirectory(name: String): String {
        val picturesDir =
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name)
        if (!picturesDir.exists()) {
            if (!picturesDir.mkdirs()) {
                // The empty string lets callers detect the failure; createImageFile then gives null.
                return ""
            }
        }
        return picturesDir.absolutePath
    }

    /**
     * A read-only mount does not equal MEDIA_MOUNTED, so it counts as not mounted here.
     */
    private val isExternalStorageMounted: Boolean
        get() = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

    /**
     * Only a File object is built and nothing is written to disk. Names have one-second
     * resolution, so two calls in the same second give the same path, and Locale.ENGLISH keeps the
     * digits ASCII.
     */
    fun createImageFile(context: Context, folderName: String): File? {
        val image_filename = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
        // With storage mounted, the path goes into the public folder, or becomes "" if that folder
        // cannot be made. Otherwise it falls back to internal filesDir, which needs no mount.
        val path = if (isExternalStorageMounted) {
            val picturesDir = getPicturesDirectory(folderName)
            if (picturesDir.isEmpty()) "" else picturesDir + File.separator + image_filename + ".jpg"
        } else {
            context.filesDir.path + File.separator + image_filename + ".jpg"
        }

        return if (TextUtils.isEmpty(path)) {
            null
        } else File(path)
    }

    /**
     * Returns null when no camera app resolves or the temp path cannot be made. The uri is
     * assigned before startActivityForResult, so if starting the activity throws, the uri is still
     * returned. The photo's result arrives in the activity's onActivityResult with request code 2.
     */
    fun dispatchCameraIntent(activity: AppCompatActivity): Uri? {
        var uri: Uri? = null
        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (intent.resolveActivity(activity.packageManager) != null) {
                val file = createTempImageFile(activity)
                if (file != null) {
                    uri = getUriForFile(activity, file)

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    activity.startActivityForResult(
                        intent,
                        2
                    )
                } else {
                    showToast(activity, R.string.camera_error)
                }
            }
        } catch (ex: Exception) {
            Crashlytics.logException(ex)
        }

        return uri
    }

    /**
     * Builds a path Img_<currentTimeMillis>.nomedia without creating the file. It returns null
     * when external app storage is unavailable or the Files directory cannot be created.
     */
    private fun createTempImageFile(context: Context): File? {
        var file: File? = null

        try {
            val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            if (dir != null) {
                var appDir = File(dir.path + "/Files")
                if (!appDir.exists()) {
                    if (!appDir.mkdirs()) {
                        return null
                    }
                }

                val timeStamp = System.currentTimeMillis()
                val fileName = "Img_$timeStamp.nomedia"
                file = File(appDir.path + File.separator + fileName)
            }
        } catch (ex: Exception) {
            Crashlytics.logException(ex)
        }

        return file
    }

    /**
     * File.delete removes only files and empty subdirectories here. A null external dir throws on
     * .path, and the catch swallows it.
     */
    fun deleteTempFiles(context: Context) {
        try {
            val path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).path + "/Files"
            val directory = File(path)
            if (directory.exists() && directory.isDirectory) {
                for (file in directory.listFiles()) {
                    file.delete()
                }
            }
        } catch (ex: Exception) {

        }
    }

    /**
     * Returns an empty string when no mini thumbnail row exists or the query fails.
     */
    fun getThumbnailPath(context: Context, imageId: Long): String {
        var thumbPath = ""

        var cursor: Cursor? = null
        try {
            val resolver = context.contentResolver
            val kind = MediaStore.Images.Thumbnails.MINI_KIND

            cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(resolver, imageId, kind, null)
            if (cursor != null && cursor.count > 0) {
                if (cursor.moveToFirst()) {
                    thumbPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA))
                }
            }
        } catch (ex: Exception) {
        } finally {
            cursor?.close()
        }

        return thumbPath
    }

    /**
     * The bitmap is written as JPEG at quality 70 into a new temp path. The result is null only
     * when createTempImageFile gives no path.
     */
    fun saveBitmapToFile(context: Context, image: Bitmap): File? {
        var file: File? = createTempImageFile(context)
        if (file != null) {
            try {
                val fileOutputStream = FileOutputStream(file)
                image.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream)
                fileOutputStream.close()
            } catch (ex: Exception) {
            }

        }

        return file
    }
}
