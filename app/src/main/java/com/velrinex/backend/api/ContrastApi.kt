/*
 * Retrofit declaration of the user-info, goods-list and alipay-order endpoints, with paths
 * resolved against RetrofitSingle's base URL and each reply decoded as a BaseResponse. As suspend
 * functions they throw on transport errors or a non-2xx status, which ContrastBackend.call turns
 * into a failure response.
 */
package com.velrinex.backend.api

import com.velrinex.backend.entity.request.AliPayOrderCreateRequest
import com.velrinex.backend.entity.response.AliPayOrderCreateResponseData
import com.velrinex.backend.entity.response.BaseResponse
import com.velrinex.backend.entity.response.ObtainUserInfoResponseData
import com.velrinex.backend.entity.response.ProductResponseData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ContrastApi {
    @GET("user/info")
    suspend fun obtainUserInfo(@Query("token") token: String): BaseResponse<ObtainUserInfoResponseData>

    @GET("goods/list")
    suspend fun obtainProducts(): BaseResponse<List<ProductResponseData>>

    @POST("order/alipay/create")
    suspend fun createOrderByAliPay(@Body request: AliPayOrderCreateRequest): BaseResponse<AliPayOrderCreateResponseData>
}
