/*
 * Holds an Int image, a title and a url; only img is read-only.
 */
package com.seltarel.imgedit.beans

data class ArticleBean(val img: Int, var title: String, var url: String)
