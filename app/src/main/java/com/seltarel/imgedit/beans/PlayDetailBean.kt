/*
 * One list item with id, title and content; only id is non-null.
 */
package com.seltarel.imgedit.beans

data class PlayDetailBean(var id: Int, var title: String?, var content: String?)
