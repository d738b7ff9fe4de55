package com.velrinex.backend.entity.statistics.request

import kotlinx.serialization.Serializable

/**
 * 用户行为类型
 */
@Serializable
enum class ActionType {
    /** 意见反馈 */
    FEEDBACK
}
