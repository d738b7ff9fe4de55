package com.seltarel.imgedit.activitys

import android.graphics.Bitmap
import androidx.lifecycle.lifecycleScope
import com.seltarel.imgedit.R
import jp.co.cyberagent.android.gpuimage.GPUImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Renders the filtered image, scales it, then continues with the result on the main thread
fun ColourActivity.applyFilterAndScale(){
    // Captures the image with the current filter rendered in, before scaling.
    val bitmap: Bitmap = findViewById<GPUImageView>(R.id.imgView).gpuImage.bitmapWithFilterApplied
    val scaled = scaleBitmap(bitmap, myWidth, myHeight)
    // lifecycleScope drops this step if the activity is destroyed first; Main keeps view work on
    // the UI thread.
    lifecycleScope.launch(Dispatchers.Main) {
        setImageTwice(scaled)
    }
}
