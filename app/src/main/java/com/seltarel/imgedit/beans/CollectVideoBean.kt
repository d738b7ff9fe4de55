/*
 * Same field shape as CollectArticleBean: a read-only Int image, a title and content.
 */
package com.seltarel.imgedit.beans

data class CollectVideoBean(val img: Int, var title: String, var content: String)
