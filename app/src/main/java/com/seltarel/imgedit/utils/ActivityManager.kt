/*
 * Collects each activity passed to addActivity in one process-wide list; nothing here removes
 * entries.
 */
package com.seltarel.imgedit.utils

import android.app.Activity

/**
 * 记录打开过的页面
 */
object ActivityManager {
    private val activities = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }
}
