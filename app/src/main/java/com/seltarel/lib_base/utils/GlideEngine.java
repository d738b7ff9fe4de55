/*
 * Loads images for the picture selector library through Glide, one method per kind of view the
 * selector asks for. Folder and grid images are sized to fixed squares and centre-cropped, and
 * GIFs are decoded as animations. Both preview overloads end in loadPreview. It decodes the full
 * bitmap into a CustomTarget, then shows it either in the subsampling long-image view or in the
 * plain ImageView, and hides the other. The optional callback's show-loading and hide-loading
 * calls bracket that load. createGlideEngine hands out one shared instance, which keeps no state
 * of its own.
 */
package com.seltarel.lib_base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * 图片选择器的 Glide 加载引擎
 */
public class GlideEngine implements ImageEngine {
    /**
     * Created when the class loads; since it holds no fields, one instance can serve every caller.
     */
    private static final GlideEngine instance = new GlideEngine();

    public static GlideEngine createGlideEngine() {
        return instance;
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Glide sizes this load to the target view, and the request follows the context's
        // lifecycle.
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView,
                          SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // Loading is shown before the request starts; loadPreview hides it again on both success
        // and failure.
        if (callback != null) {
            callback.onShowLoading();
        }
        loadPreview(context, url, imageView, longImageView, callback);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView,
                          SubsamplingScaleImageView longImageView) {
        loadPreview(context, url, imageView, longImageView, null);
    }

    /**
     * 预览：长图交给 longImageView，其余显示在 imageView
     */
    private void loadPreview(Context context, String url, ImageView imageView,
                             SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // A CustomTarget built without a size loads at original size, so isLongImg below sees the
        // image's true width and height.
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, Transition<? super Bitmap> transition) {
                if (callback != null) {
                    callback.onHideLoading();
                }
                // Without a long-image view, every image goes to imageView, however tall it is.
                boolean longImg = longImageView != null && MediaUtils.isLongImg(bitmap.getWidth(), bitmap.getHeight());
                imageView.setVisibility(longImg ? View.GONE : View.VISIBLE);
                if (longImg) {
                    longImageView.setVisibility(View.VISIBLE);
                    // The decoded bitmap goes to the long view as a cached source, starting from a
                    // view state built from zero values.
                    longImageView.setImage(ImageSource.cachedBitmap(bitmap), new ImageViewState(0, new PointF(0, 0), 0));
                } else {
                    if (longImageView != null) {
                        longImageView.setVisibility(View.GONE);
                    }
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // asBitmap shows only a still frame of an animated source, scaled to 180 by 180 px and
        // cropped to fill.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView);
    }

    @Override
    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // asGif only decodes GIF data, so any other source fails to load here.
        Glide.with(context).asGif().load(url).into(imageView);
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Without asBitmap, an animated GIF still animates in the 200 by 200 px cropped cell.
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
    }
}
