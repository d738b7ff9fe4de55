/*
 * Answer holding a total count and a nullable PlayDetailBean list.
 */
package com.seltarel.imgedit.beans

data class CollectBean(var total: Int, var data: List<PlayDetailBean>?)
