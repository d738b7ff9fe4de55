// Stand-in for ImageViewer's ImageLoader: the library is not available; loads one list item into the viewer's ImageView.
package com.king.image.imageviewer.loader;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(Context context, ImageView imageView, Object data);
}
