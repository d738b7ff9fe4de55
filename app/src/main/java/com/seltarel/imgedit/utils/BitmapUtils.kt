/*
 * Stateless bitmap helpers for resizing, rotating and saving images. getCompressPicSize uses
 * getGCD and getOptimumGCD to fit an image to about 800 pixels on its longer side while keeping
 * its reduced aspect ratio. getBitmapDegree reads an EXIF rotation that rotateBitmapByDegree can
 * then apply, and saveBitmap writes a JPEG to external storage.
 */
package com.seltarel.imgedit.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Environment

import com.apkfuns.logutils.LogUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object BitmapUtils {

    /**
     * Scales to exactly x by y pixels rather than by factors: a 400x200 bitmap with x=800 and
     * y=100 gets scale factors 2 and 0.5.
     */
    fun big(b: Bitmap, x: Float, y: Float): Bitmap {
        val w = b.width
        val h = b.height
        val m = Matrix()
        m.postScale(x / w, y / h)
        return Bitmap.createBitmap(b, 0, 0, w, h, m, true)
    }


    /**
     * Reduces both sides by their GCD, then multiplies the reduced ratio by 800 over the longer
     * reduced side, using height when the sides are equal. For example, 1920x1080 has GCD 120,
     * reduces to 16x9, gets factor 50 and becomes 800x450. Integer division can leave the longer
     * side short: 3000x2000 reduces to 3x2, gets factor 266 and becomes 798x532.
     */
    fun getCompressPicSize(curPicWidth: Int, curPicHeight: Int): IntArray {
        val temp = getGCD(curPicWidth, curPicHeight)
        val divWidth = curPicWidth / temp
        val divHeight = curPicHeight / temp
        val optimumGCD: Int
        if (curPicWidth > curPicHeight) {
            optimumGCD = getOptimumGCD(divWidth)
        } else {
            optimumGCD = getOptimumGCD(divHeight)
        }
        // A reduced side above 800 leaves no whole factor: the longer side is then scaled to 800.
        if (optimumGCD == 0) {
            val longer = maxOf(curPicWidth, curPicHeight)
            return intArrayOf(curPicWidth * 800 / longer, curPicHeight * 800 / longer)
        }
        return intArrayOf(divWidth * optimumGCD, divHeight * optimumGCD)

    }

    /**
     * Euclid's algorithm by remainders: (1920,1080) passes through (1080,840), (840,240) and
     * (240,120) to (120,0) and returns 120. A zero argument returns the other argument.
     */
    fun getGCD(w: Int, h: Int): Int {
        var width = w
        var height = h
        while (true) {
            val temp = width
            width = height
            if (width == 0) return temp
            height = temp % width
        }
    }

    fun getOptimumGCD(widthScale: Int): Int {
        return 800 / widthScale
    }

    //Bitmap旋转角度计算
    fun getBitmapDegree(path: String): Int {
        var degree = 0
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            val exifInterface = ExifInterface(path)
            // 获取图片的旋转信息
            val orientation = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            LogUtils.e("orientation=======" + orientation)
            // Flipped, transposed, normal or unknown orientations all leave 0, as does an
            // unreadable file.
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return degree
    }


    /**
     * 将Bitmap 顺时针旋转 degree
     */
    fun rotateBitmapByDegree(bm: Bitmap, degree: Int): Bitmap {
        var returnBm: Bitmap? = null
        // 根据旋转角度，生成旋转矩阵
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        try {
            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, true)
        } catch (e: OutOfMemoryError) {
        }

        // On OutOfMemoryError the input comes back unrotated.
        if (returnBm == null) {
            returnBm = bm
        }
        // The input is recycled only when a new bitmap was made, so callers must keep only the
        // returned bitmap.
        if (bm != returnBm) {
            bm.recycle()
        }
        return returnBm
    }


    /**
     * 以 JPEG 保存到 外部存储/RNExport/<name>.jpg；宽高都大于 0 时先缩放到该尺寸
     */
    fun saveBitmap(context: Context, name: String, bitmap: Bitmap, width: Int, height: Int) {
        val dir = File(Environment.getExternalStorageDirectory().toString() + "/RNExport")
        dir.mkdirs()
        val out = if (width > 0 && height > 0) Bitmap.createScaledBitmap(bitmap, width, height, true) else bitmap
        // The JPEG is written at quality 100 and replaces any file with the same name; use closes
        // the stream even if compress throws.
        FileOutputStream(File(dir, "$name.jpg")).use { out.compress(Bitmap.CompressFormat.JPEG, 100, it) }
    }
}
