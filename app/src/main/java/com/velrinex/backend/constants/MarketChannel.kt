/*
 * Four channels, serialized to JSON by constant name.
 */
package com.velrinex.backend.constants

import kotlinx.serialization.Serializable

/**
 * 应用市场渠道
 */
@Serializable
enum class MarketChannel {
    HUAWEI,
    XIAOMI,
    OPPO,
    VIVO
}
