/*
 * Adapts Glide to the EasyPhotos image engine. Each Uri is loaded into an ImageView as a plain
 * image, as a still bitmap of a GIF, or as an animated GIF.
 */
package com.seltarel.imgedit.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.huantansheng.easyphotos.engine.ImageEngine

/**
 * EasyPhotos 相册与拼图用的 Glide 加载引擎
 */
object GlideEg : ImageEngine {

    fun getInstance(): GlideEg = this

    override fun loadPhoto(context: Context, uri: Uri, imageView: ImageView) {
        Glide.with(context).load(uri).into(imageView)
    }

    override fun loadGifAsBitmap(context: Context, uri: Uri, imageView: ImageView) {
        Glide.with(context).asBitmap().load(uri).into(imageView)
    }

    override fun loadGif(context: Context, uri: Uri, imageView: ImageView) {
        Glide.with(context).asGif().load(uri).into(imageView)
    }

    /**
     * Blocks until Glide has the bitmap at the requested size, so it must not run on the main
     * thread.
     */
    override fun getCacheBitmap(context: Context, uri: Uri, width: Int, height: Int): Bitmap =
        Glide.with(context).asBitmap().load(uri).submit(width, height).get()
}
