/*
 * Same shape as CollectBean: total count plus nullable PlayDetailBean list.
 */
package com.seltarel.imgedit.beans

data class PlayBean(var total: Int, var data: List<PlayDetailBean>?)
