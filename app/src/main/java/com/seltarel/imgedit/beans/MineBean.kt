/*
 * Pairs a name with an image url, both mutable Strings.
 */
package com.seltarel.imgedit.beans

data class MineBean(var name: String, var imgUrl: String)
