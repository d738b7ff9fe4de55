// Stand-in for EasyPhotos' album builder: the library is not available; collects the album settings and opens the stand-in AlbumActivity.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class AlbumBuilder {
    private final Activity activity;
    private final ImageEngine imageEngine;
    private int count = 1;

    AlbumBuilder(Activity activity, ImageEngine imageEngine) {
        this.activity = activity;
        this.imageEngine = imageEngine;
    }

    /** The most photos that may be picked. */
    public AlbumBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    /** Accepted for the caller's sake; the stand-in album has no puzzle menu. */
    public AlbumBuilder setPuzzleMenu(boolean show) {
        return this;
    }

    /** Accepted for the caller's sake; the stand-in album offers no camera. */
    public AlbumBuilder setFileProviderAuthority(String authority) {
        return this;
    }

    /** Opens the album; the callback gets the photos when the user confirms. */
    public void start(SelectCallback callback) {
        AlbumActivity.pending = callback;
        AlbumActivity.count = count;
        AlbumActivity.imageEngine = imageEngine;
        activity.startActivity(new Intent(activity, AlbumActivity.class));
    }
}
