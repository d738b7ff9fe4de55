/*
 * Goods entry; all three fields must be present to decode.
 */
package com.velrinex.backend.entity.response

import kotlinx.serialization.Serializable

@Serializable
data class ProductResponseData(
    val id: Int,
    val name: String,
    val price: String
)
