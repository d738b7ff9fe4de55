/*
 * Order-creation body; both fields are required and always sent.
 */
package com.velrinex.backend.entity.request

import kotlinx.serialization.Serializable

@Serializable
data class AliPayOrderCreateRequest(
    val goodsId: Int,
    val orderId: String
)
