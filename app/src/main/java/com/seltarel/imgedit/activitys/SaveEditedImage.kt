package com.seltarel.imgedit.activitys

import android.media.MediaScannerConnection
import androidx.lifecycle.lifecycleScope
import com.seltarel.imgedit.App
import com.seltarel.imgedit.R
import com.seltarel.imgedit.utils.SaveUtils
import com.seltarel.lib_base.utils.ToastUtil
import jp.co.cyberagent.android.gpuimage.GPUImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/**
 * Saves the capture under imgName in App.url, then deletes the given file unless the save wrote
 * over it.
 */
fun ColourActivity.saveEditedImage(img: File) {
    val bitmap = findViewById<GPUImageView>(R.id.imgView).capture()
    val saved = SaveUtils.savePhotoToSDCard(mContext, bitmap, App.url, imgName)
    if (saved != img) img.delete()
    // Scans App.url so the media store sees the new file, then closes the back dialog if one is
    // open.
    lifecycleScope.launch(Dispatchers.Main) {
        ToastUtil.showShort(mContext, "已保存至相册")
        MediaScannerConnection.scanFile(mContext, arrayOf(App.url), null) { _, _ -> }
        backDialog?.dismiss()
    }
}
