/*
 * Action report body; actionType is sent as its constant name.
 */
package com.velrinex.backend.entity.statistics.request

import kotlinx.serialization.Serializable

@Serializable
data class ActionRequest(
    val appId: String,
    val actionType: ActionType,
    val desc: String
)
