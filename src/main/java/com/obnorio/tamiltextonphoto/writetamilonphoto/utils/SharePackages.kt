/*
 * Application package names that shareImageToPackage can take to target one app.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.utils

object SharePackages {
    val whatsAppPackage = "com.whatsapp"
    val facebookPackage = "com.facebook.katana"
    val facebookLitePackage = "com.facebook.lite"
}
