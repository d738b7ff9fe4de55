/*
 * Usage-report endpoints; both POST a JSON body and return Unit, so only an exception signals
 * failure.
 */
package com.velrinex.backend.api

import com.velrinex.backend.entity.statistics.request.ActionRequest
import com.velrinex.backend.entity.statistics.request.MobileActiveRequest
import retrofit2.http.Body
import retrofit2.http.POST

interface StatisticsApi {
    /**
     * 活跃上报
     */
    @POST("statistics/active")
    suspend fun active(@Body request: MobileActiveRequest)

    /**
     * 行为上报
     */
    @POST("statistics/action")
    suspend fun action(@Body request: ActionRequest)
}
