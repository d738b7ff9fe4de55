package com.seltarel.imgedit.activitys

import androidx.lifecycle.lifecycleScope
import com.seltarel.imgedit.R
import jp.co.cyberagent.android.gpuimage.GPUImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Bakes the current filter into a bitmap, passes it to scaleBitmap with myWidth and myHeight,
 * then shows the result.
 */
fun ColourActivity.applyScaledFilter() {
    val scaledBitmap =
        scaleBitmap(findViewById<GPUImageView>(R.id.imgView).gpuImage.bitmapWithFilterApplied, myWidth, myHeight)
    lifecycleScope.launch(Dispatchers.Main) {
        // A recycled bitmap cannot be drawn, so it is skipped.
        if (!scaledBitmap.isRecycled) {
            findViewById<GPUImageView>(R.id.imgView).setImage(scaledBitmap)
        }
    }
}
