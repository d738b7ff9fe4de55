/*
 * Answer wrapping entries with id, nickname, content and creation time.
 */
package com.seltarel.imgedit.beans

data class CommunityBean(var data: List<DataBean>) {

    data class DataBean(var id: Int, var nickname: String?, var content: String?, var create_time: String?)
}
