/*
 * Reports app activity to a statistics API in the background. initial stores the app id and
 * channel, then starts a loop that posts an active report. action sends one-off action events.
 * Both run as coroutines on this scope's IO dispatcher. action reads the stored appId, so calls
 * made before initial send the default.
 */
package com.velrinex.backend

import com.velrinex.backend.api.StatisticsApi
import com.velrinex.backend.constants.MarketChannel
import com.velrinex.backend.entity.statistics.request.ActionRequest
import com.velrinex.backend.entity.statistics.request.ActionType
import com.velrinex.backend.entity.statistics.request.MobileActiveRequest
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import mu.KLogger
import mu.KotlinLogging
import kotlin.coroutines.CoroutineContext

/**
 * 统计，用于用户活跃统计
 */
object ContrastStatistics : CoroutineScope {
    /**
     * Logs any exception that escapes a launched coroutine, such as a failed action call, and does
     * nothing else.
     */
    private val handler = CoroutineExceptionHandler { _, exception ->
        logger.error { exception }
    }
    private val logger: KLogger = KotlinLogging.logger {}
    /**
     * A new context is built on each access and holds no Job, so launched coroutines share no
     * parent that could cancel them.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + handler

    private val statisticsApi: StatisticsApi = RetrofitSingle.client.create(StatisticsApi::class.java)
    private var appId = ""
    private var marketChannel = MarketChannel.HUAWEI

    /**
     * 初始值，等价于构造函数
     */
    fun initial(
        appId: String,
        androidId: String = "",
        marketChannel: MarketChannel
    ) {
        this.appId = appId
        this.marketChannel = marketChannel
        // 在进行上报，执行协程
        launch {
            // A failed report is logged and the loop goes on to the next minute's report. Every
            // initial call starts another loop.
            while (isActive) {
                // Built from the parameters, which shadow the fields, so a later initial call does
                // not change what an earlier loop sends.
                val request = MobileActiveRequest(
                    appId = appId,
                    androidId = androidId,
                    marketChannel = marketChannel
                )
                try {
                    statisticsApi.active(request)
                } catch (e: Exception) {
                    logger.error { e }
                }
                // 每分钟上报一次
                delay(1000 * 60)
            }
        }
    }

    fun action(actionType: ActionType, desc: String) {
        // Nothing here catches a failed call, so its exception goes to handler.
        launch {
            statisticsApi.action(
                ActionRequest(
                    appId = appId,
                    actionType = actionType,
                    desc = desc
                )
            )
        }
    }

}
