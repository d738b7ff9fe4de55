/*
 * Holds a read-only Int image with a title and content, like CollectArticleBean.
 */
package com.seltarel.imgedit.beans

data class HomeBean(val img: Int, var title: String, var content: String)
