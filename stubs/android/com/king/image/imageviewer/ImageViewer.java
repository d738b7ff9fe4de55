// Stand-in for ImageViewer's entry point: the library is not available; keeps the images, loader and paging direction and opens the stand-in ImageViewerActivity.
package com.king.image.imageviewer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.king.image.imageviewer.loader.ImageLoader;

import java.util.List;

public class ImageViewer {
    /** The viewer being shown; ImageViewerActivity reads it. */
    static ImageViewer current;

    final List<?> data;
    ImageLoader imageLoader;
    int orientation;

    private ImageViewer(List<?> data) {
        this.data = data;
    }

    public static ImageViewer load(List<?> data) {
        return new ImageViewer(data);
    }

    public ImageViewer imageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /** 0 pages left to right, 1 pages top to bottom (RecyclerView.HORIZONTAL / VERTICAL). */
    public ImageViewer orientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    /** Shows the images full screen; the stand-in opens no shared-element animation from view. */
    public void start(Activity activity, View view) {
        current = this;
        activity.startActivity(new Intent(activity, ImageViewerActivity.class));
    }
}
