/*
 * Captures what the GPUImageView shows and saves it through SaveUtils into App.url, using the
 * current time in milliseconds as the name. Then, on the main thread, it shows a toast and closes
 * the activity.
 */
package com.seltarel.imgedit.activitys

import android.graphics.Bitmap
import androidx.lifecycle.lifecycleScope
import com.seltarel.imgedit.App
import com.seltarel.imgedit.R
import com.seltarel.imgedit.utils.SaveUtils
import com.seltarel.lib_base.utils.ToastUtil
import jp.co.cyberagent.android.gpuimage.GPUImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun ColourActivity.saveCaptureToAlbum() {
    val bitmap: Bitmap = findViewById<GPUImageView>(R.id.imgView).capture()
    SaveUtils.savePhotoToSDCard(
        mContext,
        bitmap,
        App.url,
        "" + System.currentTimeMillis()
    )
    lifecycleScope.launch(Dispatchers.Main) {
        ToastUtil.showShort(mContext, "已保存至相册")
        finish()
    }
}
