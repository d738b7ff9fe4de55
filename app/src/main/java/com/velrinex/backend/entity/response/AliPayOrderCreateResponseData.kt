package com.velrinex.backend.entity.response

import kotlinx.serialization.Serializable

/**
 * sign 为交给支付宝 PayTask.payV2 的订单串
 */
@Serializable
data class AliPayOrderCreateResponseData(
    val sign: String
)
