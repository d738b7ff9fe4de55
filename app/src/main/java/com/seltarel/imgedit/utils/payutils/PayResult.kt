/*
 * Reads resultStatus, result and memo from a payment result map; a null map leaves all three null.
 */
package com.seltarel.imgedit.utils.payutils

/**
 * 支付结果，resultStatus 为 "9000" 表示成功
 */
class PayResult(rawResult: Map<String?, String?>?) {
    val resultStatus: String? = rawResult?.get("resultStatus")
    val result: String? = rawResult?.get("result")
    val memo: String? = rawResult?.get("memo")
}
