// Stand-in for EasyPhotos' SelectCallback: the library is not available; receives the photos picked in the album screen.
package com.huantansheng.easyphotos.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public abstract class SelectCallback {
    public abstract void onResult(ArrayList<Photo> photos, boolean isOriginal);

    /** The album screen was left without confirming. */
    public void onCancel() {
    }
}
