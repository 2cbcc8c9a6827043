/*
 * Takes the saved File from the "data" extra, shows it, and sends the share, home and back buttons
 * to one click handler. An AppAdManager in the action row is shown on create and released on
 * destroy. Sharing passes MediaUtils a content Uri for the file. Home, the back button and system
 * back all finish with RESULT_OK and an int in "data".
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.ads.AppAdManager
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.utils.MediaUtils
import com.obnorio.tamiltextonphoto.writetamilonphoto.utils.SharePackages
import java.io.File

/**
 * Shows a saved picture ("data" = its File) and shares it. The result "data" tells the editor
 * what to do next: 0 keeps editing, 1 (home) closes the editor.
 */
class SaveImageActivity : AppCompatActivity(), View.OnClickListener {

    private var file: File? = null
    private lateinit var appAdManager: AppAdManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_save_image)
        file = intent.getSerializableExtra("data") as File?
        findViewById<ImageView>(R.id.imageSave).setImageURI(Uri.fromFile(file))
        for (id in intArrayOf(R.id.whatsapp, R.id.facebook, R.id.more, R.id.home, R.id.buttonBack)) {
            findViewById<View>(id).setOnClickListener(this)
        }
        appAdManager = AppAdManager(this, findViewById<LinearLayout>(R.id.layoutAction))
        appAdManager.show()
    }

    override fun onDestroy() {
        appAdManager.release()
        super.onDestroy()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.whatsapp -> MediaUtils.shareImageToPackage(this, MediaUtils.getUriForFile(this, file!!), SharePackages.whatsAppPackage)
            // Facebook Lite takes the share when the full Facebook app is not installed.
            R.id.facebook -> MediaUtils.shareImageToPackage(this, MediaUtils.getUriForFile(this, file!!),
                    if (isInstalled(SharePackages.facebookPackage)) SharePackages.facebookPackage else SharePackages.facebookLitePackage)
            R.id.more -> MediaUtils.shareImage(this, MediaUtils.getUriForFile(this, file!!))
            // Both codes come back with RESULT_OK, so the editor tells them apart only by the int.
            R.id.home -> close(1)
            R.id.buttonBack -> close(0)
        }
    }

    override fun onBackPressed() {
        // System back is handled like the back button and returns 0 instead of a cancelled result.
        close(0)
    }

    private fun isInstalled(packageName: String): Boolean = try {
        // Only the lookup's NameNotFoundException means not installed; the package info itself is
        // not used.
        packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    private fun close(data: Int) {
        val intent = Intent()
        intent.putExtra("data", data)
        setResult(RESULT_OK, intent)
        finish()
    }
}
