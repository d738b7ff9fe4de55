/*
 * Gives the device a stable id for statistics: ANDROID_ID when available, otherwise a random UUID
 * generated once and kept in preferences.
 */
package com.seltarel.imgedit.utils

import android.content.Context
import android.provider.Settings
import com.seltarel.lib_base.utils.SPUtil
import java.util.UUID

object MathUtils {

    /**
     * 本机的固定 id：ANDROID_ID，为空时用首次生成并保存的 UUID
     */
    fun getBlueId(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        if (!androidId.isNullOrEmpty()) return androidId
        var uuid = SPUtil.getString(context, "blue_id", "blue_id_key")
        // When ANDROID_ID is missing, the first call stores a new UUID, so later calls return that
        // same value.
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString()
            SPUtil.save(context, "blue_id", "blue_id_key", uuid)
        }
        return uuid
    }
}
