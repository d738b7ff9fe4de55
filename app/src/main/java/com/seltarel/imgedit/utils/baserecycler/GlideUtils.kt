/*
 * Loads an image URL into an ImageView, cropped to a circle by Glide.
 */
package com.seltarel.imgedit.utils.baserecycler

import android.widget.ImageView
import com.bumptech.glide.Glide

object GlideUtils {

    /** 圆形图片 */
    fun loadCircleImage(imageView: ImageView, url: String?) {
        Glide.with(imageView).load(url).circleCrop().into(imageView)
    }
}
