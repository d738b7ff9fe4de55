package com.seltarel.imgedit.activitys

import android.graphics.Bitmap
import com.seltarel.imgedit.R
import jp.co.cyberagent.android.gpuimage.GPUImageView

fun ColourActivity.setImageTwice(rotateBitmap: Bitmap) {
    // Does nothing when the bitmap is recycled, since it can no longer be drawn.
    if (!rotateBitmap.isRecycled) {
        findViewById<GPUImageView>(R.id.imgView).setImage(rotateBitmap)
        findViewById<GPUImageView>(R.id.imgView).setImage(rotateBitmap)

    }
}
