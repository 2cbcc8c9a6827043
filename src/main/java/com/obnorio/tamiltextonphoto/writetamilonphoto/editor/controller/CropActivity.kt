/*
 * Decodes the photo behind the "data" Uri into a bitmap and hands it to CropImageView. The crop
 * item saves the view's cropped bitmap through MediaUtils and returns that file's Uri.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.utils.MediaUtils

/**
 * Crops the photo at "data" (a Uri) to the frame of [CropImageView]. The result "data" is the
 * Uri of the cropped copy; home or back returns RESULT_CANCELED.
 */
class CropActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crop)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        try {
            val uri = intent.getParcelableExtra<Uri>("data")
            // The !! checks make a missing Uri, a stream that cannot be opened or a file that is
            // not an image all throw into the catch below.
            val bitmap = contentResolver.openInputStream(uri!!)!!.use { BitmapFactory.decodeStream(it) }
            findViewById<CropImageView>(R.id.cropImageView).setImageBitmap(bitmap!!)
        } catch (e: Exception) {
            // A photo that cannot be read leaves nothing to crop.
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_crop, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.crop_image_menu_crop -> {
                val file = MediaUtils.saveBitmapToFile(this, findViewById<CropImageView>(R.id.cropImageView).croppedImage)
                // If saving fails, no result is set, so the caller gets RESULT_CANCELED even
                // though crop was pressed.
                if (file != null) {
                    val intent = Intent()
                    intent.putExtra("data", Uri.fromFile(file))
                    setResult(RESULT_OK, intent)
                }
                finish()
                return true
            }
            // The up arrow finishes without a result, the same as back.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
