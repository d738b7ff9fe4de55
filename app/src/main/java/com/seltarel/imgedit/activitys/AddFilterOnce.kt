package com.seltarel.imgedit.activitys

import jp.co.cyberagent.android.gpuimage.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup

/**
 * Adds the filter unless the group already holds it, so a slider dragged again only changes its
 * filter's value instead of applying it twice.
 */
fun GPUImageFilterGroup.addFilterOnce(filter: GPUImageFilter?) {
    if (!filters.contains(filter)) addFilter(filter)
}
