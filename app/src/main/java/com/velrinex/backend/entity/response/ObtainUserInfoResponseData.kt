/*
 * Profile reply; any field the server omits decodes as null.
 */
package com.velrinex.backend.entity.response

import kotlinx.serialization.Serializable

@Serializable
data class ObtainUserInfoResponseData(
    val avatar: String? = null,
    val name: String? = null
)
