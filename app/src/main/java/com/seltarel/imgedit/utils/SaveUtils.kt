/*
 * Writes a bitmap to a folder as a JPEG, and renders a view into a new bitmap.
 */
package com.seltarel.imgedit.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import java.io.File
import java.io.FileOutputStream

object SaveUtils {

    /**
     * 以 JPEG 保存为 dir/name.jpg，目录不存在时创建；返回写好的文件
     */
    fun savePhotoToSDCard(context: Context, bitmap: Bitmap, dir: String, name: String): File {
        val folder = File(dir)
        folder.mkdirs()
        val file = File(folder, "$name.jpg")
        // Quality is 100, and an existing file with the same name is overwritten.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file
    }

    /**
     * 把 view 按它的大小画到一张 Bitmap 上
     */
    fun getViewBitmap(view: View): Bitmap {
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
