package com.velrinex.backend.entity.statistics.request

import com.velrinex.backend.constants.MarketChannel
import kotlinx.serialization.Serializable

/**
 * 安卓默认不指定androidId
 */

@Serializable
data class MobileActiveRequest(
    val appId: String,
    val androidId: String = "",
    val marketChannel: MarketChannel
)
