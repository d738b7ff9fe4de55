package com.velrinex.backend.entity.response

import kotlinx.serialization.Serializable

/**
 * 后端统一返回；网络失败时 success = false，data = null
 */
@Serializable
data class BaseResponse<T>(
    val success: Boolean = false,
    val message: String = "",
    val data: T? = null
)
