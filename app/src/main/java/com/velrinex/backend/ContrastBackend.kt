/*
 * Suspend client for the backend's user-info, goods-list and order endpoints, built on the shared
 * RetrofitSingle client. Every public function passes its Retrofit call through call, so callers
 * branch on success and data and never catch. getInstance lazily creates the one instance.
 */
package com.velrinex.backend

import android.content.Context
import com.velrinex.backend.api.ContrastApi
import com.velrinex.backend.entity.request.AliPayOrderCreateRequest
import com.velrinex.backend.entity.response.AliPayOrderCreateResponseData
import com.velrinex.backend.entity.response.BaseResponse
import com.velrinex.backend.entity.response.ObtainUserInfoResponseData
import com.velrinex.backend.entity.response.ProductResponseData
import mu.KLogger
import mu.KotlinLogging
import kotlin.coroutines.cancellation.CancellationException

/**
 * 后端接口：用户信息、商品、支付宝下单。请求失败时返回 success = false、data = null，不抛出
 */
class ContrastBackend private constructor() {
    private val logger: KLogger = KotlinLogging.logger {}
    private val api: ContrastApi = RetrofitSingle.client.create(ContrastApi::class.java)

    suspend fun obtainUserInfo(token: String): BaseResponse<ObtainUserInfoResponseData> =
        call { api.obtainUserInfo(token) }

    suspend fun obtainProducts(): BaseResponse<List<ProductResponseData>> =
        call { api.obtainProducts() }

    suspend fun createOrderByAliPay(goodsId: Int, orderId: String): BaseResponse<AliPayOrderCreateResponseData> =
        call { api.createOrderByAliPay(AliPayOrderCreateRequest(goodsId, orderId)) }

    /**
     * Cancellation is rethrown, so a cancelled coroutine stops instead of being reported as a
     * failed request. Other exceptions, such as an HTTP error status or a JSON decoding error, are
     * logged and returned as a failure carrying the exception message, or no text when it has
     * none.
     */
    private suspend fun <T> call(request: suspend () -> BaseResponse<T>): BaseResponse<T> =
        try {
            request()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logger.error(e) { "backend request failed" }
            BaseResponse(success = false, message = e.message ?: "", data = null)
        }

    companion object {
        @Volatile
        private var instance: ContrastBackend? = null

        /**
         * Double-checked: the volatile read skips the lock once an instance exists, and the second
         * check inside synchronized stops two threads from each building one.
         */
        fun getInstance(context: Context): ContrastBackend =
            instance ?: synchronized(this) { instance ?: ContrastBackend().also { instance = it } }
    }
}
