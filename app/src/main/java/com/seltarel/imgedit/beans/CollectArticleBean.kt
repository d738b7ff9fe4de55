/*
 * Holds an Int image, a title and content; title and content stay mutable.
 */
package com.seltarel.imgedit.beans

data class CollectArticleBean(val img: Int, var title: String, var content: String)
