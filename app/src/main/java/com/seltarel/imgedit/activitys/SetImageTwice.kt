/*
 * Shows scaledBitmap in the GPUImageView by setting it twice in a row, and does nothing if the
 * bitmap is already recycled.
 */
package com.seltarel.imgedit.activitys

import android.graphics.Bitmap
import com.seltarel.imgedit.R
import jp.co.cyberagent.android.gpuimage.GPUImageView

fun ColourActivity.setImageTwice(scaledBitmap: Bitmap) {
    if (!scaledBitmap.isRecycled) {
        findViewById<GPUImageView>(R.id.imgView).setImage(scaledBitmap)
        findViewById<GPUImageView>(R.id.imgView).setImage(scaledBitmap)

    }
}
