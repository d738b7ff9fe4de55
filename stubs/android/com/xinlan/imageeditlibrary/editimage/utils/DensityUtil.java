// Stand-in for the image-edit library's DensityUtil: the library is not available; dp to pixels by the screen density.
package com.xinlan.imageeditlibrary.editimage.utils;

import android.content.Context;

public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
