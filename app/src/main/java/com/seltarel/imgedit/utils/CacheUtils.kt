/*
 * Deletes everything inside the app's cache directory but keeps the directory itself.
 */
package com.seltarel.imgedit.utils

import android.content.Context

object CacheUtils {

    /** 清除 /data/data/<包名>/cache 下的文件 */
    fun cleanInternalCache(context: Context) {
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }
}
